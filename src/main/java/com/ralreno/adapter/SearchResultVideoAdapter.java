/*
 * Binds a list of videos to RecyclerView rows. onCreateViewHolder inflates the layout id given to
 * the constructor, the holder finds the picture, title and duration views once, and
 * onBindViewHolder fills them from the video at that position. The list is read by reference, so
 * the owner must notify the adapter after changing it.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.DateFormatter;

import java.util.List;

/**
 * Video rows of a RecyclerView in the given layout, which has the picture, title and duration views
 * of item_search_result_video.
 */
public class SearchResultVideoAdapter extends RecyclerView.Adapter<SearchResultVideoAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<VideoDetailInfo> videos;
    private final int layoutId;
    /**
     * One formatter per adapter is reused for every bind; its mm:ss pattern asks for minutes and
     * seconds.
     */
    private final DateFormatter durationFormatter = new DateFormatter("mm:ss");

    public SearchResultVideoAdapter(Context context, List<VideoDetailInfo> videos, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the layout's parameters apply while
        // RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoDetailInfo video = videos.get(position);
        holder.picture.setImageUrl(video.getImg(), VolleyHelper.getImageLoader());
        holder.title.setText(video.getTitle());
        // Duration is in seconds and is converted to milliseconds, e.g. 95 becomes 95000, which
        // the mm:ss pattern is asked to print as 01:35.
        holder.duration.setText(durationFormatter.format(video.getDuration() * 1000L));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView picture;
        final TextView title;
        final TextView duration;

        ViewHolder(View view) {
            super(view);
            picture = (NetworkImageView) view.findViewById(R.id.searchResultVideo_picture);
            title = (TextView) view.findViewById(R.id.searchResultVideo_title);
            duration = (TextView) view.findViewById(R.id.searchResultVideo_duration);
        }
    }
}
