/*
 * Shows a loading or error state for a running search, driven by events on the default EventBus.
 * Becoming visible resets the view to loading, and a SearchResultEvent either hides it or shows
 * the error state. Tapping the state view logs an analytics event, posts a new SearchEvent and
 * hides the view.
 */
package com.ralreno.fragment.search;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.bean.event.SearchEvent;
import com.ralreno.bean.event.SearchResultEvent;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.actHelper.BaseFragment;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.ListViewStateView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchProgressFragment extends BaseFragment implements ListViewStateView.OnStateViewClickListener {

    private ListViewStateView stateView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole lifetime rather than the view's; the unregister call
        // in onDestroy pairs with this.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateView = new ListViewStateView(getActivity());
        return stateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateView.setLoadingHintText(R.string.search_loading);
        stateView.getLoadingHint().setTextColor(0xFFE4E4E4);
        stateView.getLoadingHint().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateView.setOnStateViewClickListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can be called before onCreateView, while stateView is still null,
        // hence the check.
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(SearchResultEvent event) {
        // A null result marks a failed search; any non-null result, even one with empty lists,
        // hides the state view.
        if (event.result == null) {
            stateView.showError();
        } else {
            stateView.hide();
        }
    }

    @Override
    public void onStateViewEmptyButtonClick() {
    }

    @Override
    public void onStateViewClick() {
        Analytics.logEvent("ClickReload_fromSearch");
        // Posts the retry request with argument 1 and hides the view at once, before any new
        // result event arrives.
        EventBus.getDefault().post(new SearchEvent(1));
        stateView.hide();
    }
}
