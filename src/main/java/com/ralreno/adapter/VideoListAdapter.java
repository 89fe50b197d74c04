/*
 * Fills a ListView with one card per video from the given list. Each card shows a picture sized as
 * a 16:9 box across the display width, the duration as mm:ss, the title and, when the video has a
 * user, an author line. Rows are recycled through a holder kept in the view's tag, and the picture
 * size is set once, when the holder is created. Pictures load through the shared Volley image
 * loader.
 */
package com.ralreno.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.DateFormatter;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private final String logTag = "KW_" + this.getClass().getSimpleName();

    private List<VideoDetailInfo> videos;

    private Activity activity;

    /**
     * All rows share one formatter, and bind() multiplies the duration by 1000 before formatting
     * it.
     */
    private DateFormatter timeFormatter = new DateFormatter("mm:ss");

    public VideoListAdapter(Activity activity, List<VideoDetailInfo> videos) {
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoDetailInfo getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_video, null);

            holder = new VideoItemViewHolder(convertView);

            // Keeping the holder in the tag lets reused rows skip both the view lookups and the
            // size setup.
            convertView.setTag(holder);
        } else {
            holder = (VideoItemViewHolder) convertView.getTag();
        }

        holder.bind(getVideo(position));

        return convertView;
    }

    class VideoItemViewHolder {

        NetworkImageView picture;
        TextView duration;
        TextView title;
        TextView author;

        public VideoItemViewHolder(View view) {
            picture = (NetworkImageView) view.findViewById(R.id.item_videoDetail_picture);

            duration = (TextView) view.findViewById(R.id.item_videoDetail_duration);
            title = (TextView) view.findViewById(R.id.item_videoDetail_title);
            author = (TextView) view.findViewById(R.id.item_videoDetail_author);

            setupPictureSize();

        }

        private void setupPictureSize() {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            // This is the height of a 16:9 frame across the display width, rounded to the nearest
            // pixel. A width of 1080 gives 607.5 + 0.5, so 608.
            int height = (int) (point.x * 9f / 16f + 0.5f);
            // These params replace any rules from the layout XML, and the
            // picture's parent must be a RelativeLayout.
            picture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        }

        public void bind(VideoDetailInfo vdi) {
            picture.setImageUrl(vdi.getImg(), VolleyHelper.getImageLoader());

            duration.setText(timeFormatter.format(vdi.getDuration() * 1000));

            title.setText(vdi.getTitle());
            // Rows without a user hide the author line. The VISIBLE branch is needed because a
            // recycled row may still have it hidden.
            if (vdi.getUser() != null) {
                author.setText("By：" + vdi.getUser().getNickname());
                author.setVisibility(View.VISIBLE);
            } else {
                author.setVisibility(View.GONE);
            }
        }

    }

}
