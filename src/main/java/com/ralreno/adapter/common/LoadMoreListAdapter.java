package com.ralreno.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search result list and what it offers beyond the results: the inner adapter's rows, and when
 * a result has left them empty, a "nothing found" row, a heading and the recommended videos.
 * getItem gives an inner item, a recommended video, or null for the two text rows.
 */
public class LoadMoreListAdapter<A extends BaseAdapter> extends BaseAdapter {
    /** Text rows before the recommended videos: the "nothing found" row and the heading. */
    private static final int TEXT_ROWS = 2;

    private final Context context;
    private final ListView listView;
    private final A inner;
    private final String title;
    private final List<VideoDetailInfo> recommend = new ArrayList<>();
    private final VideoListAdapter recommendAdapter;
    private boolean hasResult;

    public LoadMoreListAdapter(Context context, ListView listView, A inner, String title) {
        this.context = context;
        this.listView = listView;
        this.inner = inner;
        this.title = title;
        recommendAdapter = new VideoListAdapter((Activity) context, recommend);
    }

    public A getInnerAdapter() {
        return inner;
    }

    /**
     * Called with each first page: the recommended videos are replaced and the list goes back to its
     * top. Setting the adapter again drops the old rows, so neither the caller's own
     * notifyDataSetChanged nor the first layout keeps the old scroll row (which, near the end of a
     * short first page, would load the next page at once).
     */
    public void setRecommend(List<VideoDetailInfo> videos) {
        hasResult = true;
        recommend.clear();
        if (videos != null) {
            recommend.addAll(videos);
        }
        listView.setAdapter(this);
    }

    private int extraCount() {
        if (!hasResult || !inner.isEmpty()) {
            return 0;
        }
        return recommend.isEmpty() ? 1 : TEXT_ROWS + recommend.size();
    }

    @Override
    public int getCount() {
        return inner.getCount() + extraCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < inner.getCount()) {
            return inner.getItem(position);
        }
        int index = position - inner.getCount() - TEXT_ROWS;
        return index >= 0 ? recommend.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return inner.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < inner.getCount()) {
            return inner.getItemViewType(position);
        }
        return inner.getViewTypeCount() + (position - inner.getCount() < TEXT_ROWS ? 0 : 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < inner.getCount() ? inner.isEnabled(position) : position - inner.getCount() >= TEXT_ROWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < inner.getCount()) {
            return inner.getView(position, convertView, parent);
        }
        int offset = position - inner.getCount();
        if (offset >= TEXT_ROWS) {
            return recommendAdapter.getView(offset - TEXT_ROWS, convertView, parent);
        }
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.page_padding);
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(context.getResources().getColor(R.color.text_secondary));
        }
        text.setText(offset == 0 ? context.getString(R.string.search_result_none, title) : context.getString(R.string.search_result_recommend));
        return text;
    }
}
