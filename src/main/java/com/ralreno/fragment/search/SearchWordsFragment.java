/*
 * One fragment class serves two pages, chosen by the history flag in its arguments. The history
 * page loads its words when the view is created and again each time the pager makes it visible.
 * The hot-words page fetches once, keeping the list hidden until the answer arrives. Both pages
 * fill one shared words list behind an ArrayAdapter.
 */
package com.ralreno.fragment.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.bean.event.SearchEvent;
import com.ralreno.bean.result.search.NetSearchHotwordsResult;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.ApiClient;
import com.ralreno.util.SearchHistoryManager;
import com.ralreno.util.actHelper.BaseListFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of keywords: the hot words from the server, or the keywords searched before (read again
 * each time the page is shown). A click searches the keyword again through a SearchEvent.
 */
public class SearchWordsFragment extends BaseListFragment implements ApiClient.ResultCallback<NetSearchHotwordsResult> {
    private static final String ARG_HISTORY = "history";

    /**
     * The ArrayAdapter's backing list; click positions index into it, so every change must be
     * followed by notifyDataSetChanged.
     */
    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static SearchWordsFragment newInstance(boolean history) {
        SearchWordsFragment fragment = new SearchWordsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_HISTORY, history);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isHistory() {
        return getArguments().getBoolean(ARG_HISTORY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, words);
        setListAdapter(adapter);
        if (isHistory()) {
            setEmptyText(getString(R.string.search_history_empty));
            showHistory();
        } else {
            setListShown(false);
            ApiClient.get(NetSearchHotwordsResult.getInterfaceName(), NetSearchHotwordsResult.class, null, this);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any hot-words request still pending, identified by its result class, as the
        // fragment is destroyed.
        ApiClient.cancelRequest(NetSearchHotwordsResult.class);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onViewCreated, while adapter is still null; the null
        // check skips that call, and onViewCreated loads the history instead.
        if (isVisibleToUser && adapter != null && isHistory()) {
            showHistory();
        }
    }

    private void showHistory() {
        // Clearing first stops each visit from adding another copy of the history.
        words.clear();
        words.addAll(new SearchHistoryManager(getActivity()).getAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Exception e, String msg) {
        setEmptyText(getString(R.string.search_hotwords_failed));
        setListShown(true);
    }

    @Override
    public void onSuccess(NetSearchHotwordsResult result) {
        // On success the words are appended, not replaced. A refused answer or missing data leaves
        // the list empty and shows the failure text.
        if (result.requestSuccess() && result.getData() != null) {
            words.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            setEmptyText(getString(R.string.search_hotwords_failed));
        }
        setListShown(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        EventBus.getDefault().post(new SearchEvent(words.get(position)));
    }
}
