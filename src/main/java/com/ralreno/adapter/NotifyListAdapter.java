/*
 * Shows notifications in a ListView. Each row's title comes from the notification's data and is
 * drawn bold until the notification is marked read, with its creation time beneath. getNotify is
 * the typed accessor that both getItem and getView use.
 */
package com.ralreno.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.bean.Notify;
import com.ralreno.kuangwantv.R;

import java.util.List;

/**
 * 通知中心列表的 adapter：标题（未读时加粗）与时间。列表按引用保存，调用方改动后 notifyDataSetChanged。
 */
public class NotifyListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Notify> notifies;

    public NotifyListAdapter(Context context, List<Notify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    @Override
    public int getCount() {
        return notifies.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotify(position);
    }

    public Notify getNotify(int position) {
        return notifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_notify, null);
        }
        // create_at is in seconds and is multiplied by 1000L below so the formatter gets
        // milliseconds, e.g. 1500000000 becomes 1500000000000.
        Notify notify = getNotify(position);
        TextView title = (TextView) convertView.findViewById(R.id.notifyItem_title);
        // A notification without data clears the title instead of dereferencing null.
        title.setText(notify.data == null ? null : notify.data.title);
        // The typeface is set on every bind because a recycled row may still have the previous
        // row's bold style.
        title.setTypeface(null, notify.isMarkedAsRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) convertView.findViewById(R.id.notifyItem_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", notify.create_at * 1000L));
        return convertView;
    }
}
