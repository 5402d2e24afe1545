package com.elmeno.app.musicplayer.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.ItemClickListener;
import com.elmeno.app.musicplayer.model.VideoItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter class for the youtube data to be displayed in recycler view.
 * Responsible for bind data to the views.
 */
public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.ViewHolder> {

    /* videos to be displayed */
    private List<VideoItem> videos;
    /* layout inflater for inflating layout into view*/
    private LayoutInflater inflater;
    /* Picasso instance for fetching images*/
    private Picasso picasso;

    /**
     * Handed to each holder when the holder is created, not at bind time.
     */
    private ItemClickListener itemClickListener;

    /**
     * Creates view wrapper.
     * @param parent layout to which views to be inserted
     * @param viewType type of layout
     * @return created wrapper
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_youtube, parent, false);
        return new ViewHolder(view,itemClickListener);
    }

    /**
     * Binds data to the views determined by position.
     * @param holder view holder containing information
     * @param position current position of holder
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoItem video = videos.get(position);

        holder.videoName.setText(video.getTitle());
        holder.date.setText(video.getPublishedDate().toString());
        holder.uploadedName.setText(video.getUploaderName());
        holder.videoTime.setText(video.getDuration());

        // Cancels any pending load for this recycled ImageView, so an older thumbnail cannot land
        // after the new one.
        picasso.cancelRequest(holder.thumbnail);
        picasso.load(video.getThumbnailUrl())
                .fit()
                .centerCrop()
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Class to apply layout components to views
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        ViewHolder(View view, final ItemClickListener listener) {
            super(view);
            // Must run before thumbnail is used below, because the field stays null until it is
            // bound.
            ButterKnife.bind(this, view);

            // Only the thumbnail is clickable. A click with no listener is ignored, and the second
            // argument is evaluated at click time.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v,getAdapterPosition());
                    }
                }
            });
        }

        @BindView(R.id.thumbnail_frame)
        FrameLayout thumbFrame;
        @BindView(R.id.youtube_image)
        ImageView thumbnail;
        @BindView(R.id.youtube_name)
        TextView videoName;
        @BindView(R.id.youtube_date)
        TextView date;
        @BindView(R.id.youtube_uploaded)
        TextView uploadedName;
        @BindView(R.id.video_time)
        TextView videoTime;
        @BindView(R.id.youtube_watch)
        TextView watchCount;
    }
}
