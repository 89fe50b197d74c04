package com.ralreno.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * View lookups and list paging: a list bound with setLoadMoreListener asks its listener for the
 * next page when it is scrolled to the end while the listener's load mode is idle (0).
 */
public class ViewFinder {
    private static final Map<ListView, ScrollBinder> binders = new WeakHashMap<>();

    public interface LoadMoreListener {
        void onLoadMore(ListView listView);

        /**
         * 0 idle, 1 refreshing, 2 loading more.
         */
        int getLoadMode(ListView listView);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, View root, int id) {
        return (T) root.findViewById(id);
    }

    public static TextView findTextView(Context context, View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Shows the "more" arrow in a row's arrow view.
     */
    public static void bindMoreButton(Activity activity, View root, int id) {
        findTextView(activity, root, id).setText(R.string.more_arrow);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The list's scroll listener, which passes scroll events on to every listener added to it.
     */
    public static ScrollBinder bindScroll(ListView listView) {
        ScrollBinder binder = binders.get(listView);
        if (binder == null) {
            binder = new ScrollBinder(listView);
            binders.put(listView, binder);
            listView.setOnScrollListener(binder);
        }
        return binder;
    }

    public static void setLoadMoreListener(ListView listView, LoadMoreListener listener) {
        ScrollBinder binder = bindScroll(listView);
        binder.loadMoreListener = listener;
        binder.loadMoreFinished = false;
    }

    /**
     * A finished list asks for no more pages until a load-more listener is set again.
     */
    public static void setLoadMoreFinished(ListView listView, boolean finished) {
        bindScroll(listView).loadMoreFinished = finished;
    }

    public static class ScrollBinder implements AbsListView.OnScrollListener {
        private final ListView listView;
        private final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();
        private LoadMoreListener loadMoreListener;
        private boolean loadMoreFinished;

        ScrollBinder(ListView listView) {
            this.listView = listView;
        }

        public void addOnScrollListener(AbsListView.OnScrollListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            for (AbsListView.OnScrollListener listener : listeners) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (AbsListView.OnScrollListener listener : listeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (loadMoreListener != null && !loadMoreFinished && visibleItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && loadMoreListener.getLoadMode(listView) == 0) {
                loadMoreListener.onLoadMore(listView);
            }
        }
    }
}
