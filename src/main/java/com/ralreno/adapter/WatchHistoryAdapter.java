/*
 * Shows the watch history in an XListView using the offline-video row layout: a picture, a title,
 * and a detail line built from the position the user watched to and the time they watched it. The
 * owner must notify the adapter after changing the shared list.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreno.bean.WatchHistory;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.DateFormatter;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 播放历史列表的 adapter：图片、标题、看到的位置与观看时间。列表按引用保存。
 */
public class WatchHistoryAdapter extends BaseAdapter {
    private final List<WatchHistory> histories;
    private final Context context;
    /**
     * Used only as the parent when inflating, so each row gets its layout parameters from this
     * list.
     */
    private final XListView listView;
    private final DateFormatter timeFormatter = new DateFormatter("mm:ss");

    public WatchHistoryAdapter(List<WatchHistory> histories, Context context, XListView listView) {
        this.histories = histories;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_saved_video, listView, false);
        }
        // Both times are stored in seconds and multiplied by 1000L. The watched-to position goes
        // through the mm:ss formatter, e.g. 125 gives 02:05, and watch_at becomes a yyyy-MM-dd
        // HH:mm date; both fill the watchHistory_watchedTo string.
        WatchHistory history = histories.get(position);
        ((NetworkImageView) convertView.findViewById(R.id.savedVideo_picture)).setImageUrl(history.getImg(), VolleyHelper.getImageLoader());
        ((TextView) convertView.findViewById(R.id.savedVideo_title)).setText(history.getTitle());
        ((TextView) convertView.findViewById(R.id.savedVideo_detail)).setText(context.getString(R.string.watchHistory_watchedTo,
                timeFormatter.format(history.getCurrentDuration() * 1000L), DateFormat.format("yyyy-MM-dd HH:mm", history.getWatch_at() * 1000L)));
        return convertView;
    }
}
