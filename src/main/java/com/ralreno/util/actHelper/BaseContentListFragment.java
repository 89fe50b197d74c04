package com.ralreno.util.actHelper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.kuangwantv.R;
import com.ralreno.view.ListViewStateView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * A list of what requestData delivers, page by page (pages count from 1): the first load runs at
 * the lifecycle point the config names, pulling down runs the refresh action, a click on the error
 * runs the reload action, and scrolling to the end asks for the next page until a page comes back
 * empty (or null). A refresh (loadData(true)) replaces the items with page 1; an answer to an
 * earlier request that a newer one replaced is dropped. A tap on an item calls onItemClick.
 */
public abstract class BaseContentListFragment extends Fragment implements ListViewStateView.OnStateViewClickListener {
    private final List<Object> data = new ArrayList<>();
    private Config config;
    private RecyclerView.Adapter adapter;
    private RecyclerView list;
    private SwipeRefreshLayout refreshLayout;
    private ListViewStateView stateView;
    private int pages;
    private int request;
    private boolean loading;
    private boolean ended;
    private boolean started;

    public static class Config {
        private String loadOn = "onResume";
        private boolean autoLoad = true;
        private Runnable refreshAction;
        private Runnable reloadAction;

        /** The lifecycle callback ("onViewCreated" or "onResume") at which the first load runs. */
        public Config loadOn(String callback) {
            loadOn = callback;
            return this;
        }

        public Config autoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public Config refreshAction(Runnable action) {
            refreshAction = action;
            return this;
        }

        public Config reloadAction(Runnable action) {
            reloadAction = action;
            return this;
        }
    }

    @NonNull
    protected abstract RecyclerView.Adapter onCreateAdapter(List list);

    /**
     * Asks for one page; the answer goes to onError or to onSuccess with the page's items (null or
     * empty: no more pages). first and last are the first and last pages loaded so far (null before
     * the first).
     */
    protected abstract void requestData(@Nullable Integer first, @Nullable Integer last, int page, Action1 onError, Action1 onSuccess);

    /** Refresh and reload both load page 1 unless configured otherwise. */
    @NonNull
    protected Config configure(Config config) {
        return config;
    }

    /** A tap on the item at position; subclasses open it. */
    public void onItemClick(View view, int position, Object item) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content_list, container, false);
        config = configure(new Config());
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.contentList_refresh);
        refreshLayout.setOnRefreshListener(() -> run(config.refreshAction));
        stateView = (ListViewStateView) root.findViewById(R.id.contentList_state);
        stateView.setOnStateViewClickListener(this);
        list = (RecyclerView) root.findViewById(R.id.contentList_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = onCreateAdapter(data);
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(BaseContentListFragment.this::onChildClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (pages > 0 && layout.findLastVisibleItemPosition() >= data.size() - 1) {
                    loadData(false);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        start("onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        start("onResume");
    }

    private void start(String callback) {
        if (!started && config.autoLoad && callback.equals(config.loadOn)) {
            started = true;
            loadData(true);
        }
    }

    private void onChildClick(View view) {
        int position = list.getChildAdapterPosition(view);
        if (position >= 0 && position < data.size()) {
            onItemClick(view, position, data.get(position));
        }
    }

    private void run(Runnable action) {
        if (action != null) {
            action.run();
        } else {
            loadData(true);
        }
    }

    /** Empties the list; answers still on their way are dropped. */
    protected void clearData() {
        request++;
        loading = false;
        pages = 0;
        data.clear();
        adapter.notifyDataSetChanged();
    }

    /** true: page 1 in place of the items; false: the next page, unless one is loading or none is left. */
    protected void loadData(boolean refresh) {
        if (!refresh && (loading || ended)) {
            return;
        }
        final int serial = ++request;
        loading = true;
        Action1<Object> onError = error -> {
            if (serial == request) {
                loaded(refresh, null, true);
            }
        };
        Action1<Object> onSuccess = items -> {
            if (serial == request) {
                loaded(refresh, (List<?>) items, false);
            }
        };
        requestData(pages > 0 ? 1 : null, pages > 0 ? pages : null, refresh ? 1 : pages + 1, onError, onSuccess);
    }

    private void loaded(boolean refresh, List<?> items, boolean failed) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (!failed) {
            if (refresh) {
                data.clear();
                pages = 0;
            }
            ended = items == null || items.isEmpty();
            if (!ended) {
                data.addAll(items);
                pages++;
            }
            adapter.notifyDataSetChanged();
        }
        if (!data.isEmpty()) {
            stateView.hide();
        } else if (failed) {
            stateView.showError();
        } else {
            stateView.showEmpty();
        }
    }

    @Override
    public void onStateViewClick() {
        run(config.reloadAction);
    }

    @Override
    public void onStateViewEmptyButtonClick() {
        run(config.reloadAction);
    }
}
