/*
 * Shows TrackObject entries in a RecyclerView, one item_video row per track with title and cover,
 * and reports row taps to an optional listener. The generic overrides cast to and delegate to the
 * typed create and bind methods; setTracks swaps the list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnovia.vidom.R;
import com.dalnovia.vidom.model.TrackObject;

import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports 0.
     */
    private List<TrackObject> tracks;
    private Context context;
    private OnTrackClickListener listener;

    public void setListener(OnTrackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackViewHolder(parent, viewType);
    }

    public interface OnTrackClickListener {
        void onTrackClick(View v, TrackObject track);
    }

    public TrackAdapter(Context context, List<TrackObject> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    public TrackViewHolder createTrackViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new TrackViewHolder(view);
    }

    public void bindViewHolder(TrackViewHolder holder, int position) {
        TrackObject track = tracks.get(position);


        holder.titleView.setText(track.getTitle());

        // For covers containing this fixed marker, a MINI_KIND frame is extracted from the file at
        // the track's path, synchronously during binding, and the Bitmap goes to Glide.
        if (track.getCover().contains("ymemoapp")) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(track.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            Glide.with(context).load(thumb).into(holder.coverView);
        } else if (!track.getCover().equals("")) {
            Glide.with(context).load(track.getCover()).into(holder.coverView);
        }

        // Handle Click
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's listener is read at tap time, so setListener works after binding.
                if (listener == null) return;
                listener.onTrackClick(v, track);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0.
        return tracks != null && tracks.size() > 0 ? tracks.size() : 0;
    }

    public void setTracks(List<TrackObject> tracks) {
        this.tracks = tracks;
        // Redraws all rows; there is no per-item diff.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflate so binding does not search the view tree.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private CardView cardView;
        private View parentView;

        public TrackViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_item_title);
            coverView = view.findViewById(R.id.iv_item_cover);
            cardView = view.findViewById(R.id.cv_item_video);
            parentView = view.findViewById(R.id.lyt_parent);
        }
    }
}
