/*
 * Shows Video entries in a RecyclerView with thumbnail and title, plus an item count when the type
 * is playlist, and reports taps with the row position. Binding the last row calls the paginator's
 * onLoadMore. The generic overrides cast to and delegate to the typed create and bind methods.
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
import com.dalnovia.vidom.model.TypeThumbnail;
import com.dalnovia.vidom.model.Video;
import com.dalnovia.vidom.utils.OnLoadMoreListener;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null: getItemCount and the last-row check read its size.
     */
    private List<Video> videos;
    private Context context;
    private OnVideoClickListener listener;
    private OnLoadMoreListener paginator;
    /**
     * Compared with playlist on every bind, so it must be non-null.
     */
    private String type;

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public interface OnVideoClickListener {
        void onVideoClick(View v, Video video, int position);
    }

    public VideoAdapter(Context context, List<Video> videos, String type, OnLoadMoreListener paginator) {
        this.context = context;
        this.videos = videos;
        this.paginator = paginator;
        this.type = type;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        Video video = videos.get(position);

        // Prefers high, then medium, then standard quality; with no thumbnails object no cover is
        // loaded.
        if (video.snippet.thumbnails != null) {
            TypeThumbnail thumbnail = video.snippet.thumbnails.high;

            if (thumbnail == null) {
                thumbnail = video.snippet.thumbnails.medium;
            }
            if (thumbnail == null) {
                thumbnail = video.snippet.thumbnails.standard;
            }
            Glide.with(context).load(thumbnail.url).into(holder.coverView);
        }

        holder.titleView.setText(video.snippet.title);

        // For Paginator
        if (position == videos.size() - 1) {
            paginator.onLoadMore(position);
        }

        if (type.equals("playlist")) {
            holder.countContainer.setVisibility(View.VISIBLE);
            // Counts above 1 take the plural string and anything else the singular; e.g. 5 shows 5
            // with the plural text, while 1 and 0 use the singular.
            String videoTitle = video.contentDetails.itemCount > 1 ? context.getString(R.string.more_than_one_video) : context.getString(R.string.one_video);
            holder.countView.setText(video.contentDetails.itemCount + " " + videoTitle);
        } else {
            // Hidden for other types so a recycled playlist row does not keep showing a count.
            holder.countContainer.setVisibility(View.GONE);
        }


        // Handle Click
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // position is the one captured at bind time.
                listener.onVideoClick(v, video, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike TrackAdapter, there is no null check here.
        return videos.size();
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        // Redraws all rows; there is no per-item diff.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflate so binding does not search the view tree.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private CardView cardView;
        private TextView countView;
        private LinearLayout countContainer;
        private View parentView;

        public VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_item_title);
            coverView = view.findViewById(R.id.iv_item_cover);
            cardView = view.findViewById(R.id.cv_item_video);
            countView = view.findViewById(R.id.tv_item_videos_count);
            countContainer = view.findViewById(R.id.ll_video_count);
            parentView = view.findViewById(R.id.lyt_parent);
        }
    }
}
