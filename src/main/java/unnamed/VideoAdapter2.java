/*
 * Binds each SearchItemModel to an item_video row: the title, a thumbnail loaded with Glide, and a
 * click handler that forwards to the optional OnItemClickListener. Rows for models without a video
 * id still count toward the size but are hidden. The list is held by reference; setItems swaps it
 * and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnovia.vidom.R;
import com.dalnovia.vidom.model.SearchItemModel;
import com.dalnovia.vidom.utils.OnLoadMoreListener;

import java.util.List;

/**
 * Shows one row per SearchItemModel and asks pager for more when the last row is bound. items and
 * pager must be non-null.
 */
public class VideoAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<SearchItemModel> items;
    private OnLoadMoreListener pager;

    public interface OnItemClickListener {
        void onItemClick(View view, SearchItemModel obj, int position);
    }

    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public VideoAdapter2(Context context, List<SearchItemModel> items,OnLoadMoreListener pager) {
        this.context = context;
        this.items = items;
        this.pager = pager;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used: every row has the same layout and holder type, which is why
        // onBindViewHolder can cast.
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindVideoViewHolder(final VideoViewHolder holder, final int position) {
        final SearchItemModel item = items.get(position);
        // the last item asks for the next page
        if (position==items.size()-1){
            pager.onLoadMore(position);
        }
        // item.id must be non-null; only videoId may be null. Both views are hidden, so the row
        // shows nothing.
        if (item.id.videoId==null){
            holder.videoLayout.setVisibility(View.GONE);
            holder.videoCard.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a recycled holder may still be hidden from
            // an earlier item that had no video id.
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoCard.setVisibility(View.VISIBLE);
            holder.title.setText(item.snippet.title);
            // Expects snippet.thumbnails.high to be non-null for every row that has a video id.
            Glide.with(context).load(item.snippet.thumbnails.high.url).into(holder.cover);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    // Passes the item and position captured when the row was bound.
                    listener.onItemClick(v, item, position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SearchItemModel> items) {
        // Keeps the given list itself, not a copy, and rebinds all rows; the last-row check then
        // uses the new size.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView cover;
        private CardView videoCard;
        private LinearLayout videoLayout;
        private View parent;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_title);
            cover = itemView.findViewById(R.id.iv_item_cover);
            videoCard = itemView.findViewById(R.id.cv_item_video);
            videoLayout = itemView.findViewById(R.id.ll_item_video);
            parent = itemView.findViewById(R.id.lyt_parent);

        }
    }
}
