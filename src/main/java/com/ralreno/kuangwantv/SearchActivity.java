/*
 * Hosts a search box above a DisPagerView of pages that stand for the search states. A search
 * starts from the IME search key or from a SearchEvent on EventBus. It saves the keyword to
 * history, posts the query through ApiClient and broadcasts the outcome as a SearchResultEvent.
 * search switches to page 2 while a new search runs, and a successful response switches to page 3.
 * isNewSearch is shared between search and the result callbacks, so they can tell subscribers
 * whether to replace results or append a page. Back presses step from the result pages to page 0
 * and cancel any request still in flight.
 */
package com.ralreno.kuangwantv;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.common.SearchPagerAdapter;
import com.ralreno.bean.event.SearchEvent;
import com.ralreno.bean.event.SearchResultEvent;
import com.ralreno.bean.result.search.SearchKeywordResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.SearchHistoryManager;
import com.ralreno.util.actHelper.BaseSearchActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.DisPagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseSearchActivity implements
    TextView.OnEditorActionListener,
    ApiClient.ResultCallback<SearchKeywordResult.NetSearchKeywordResult>,
    Analytics.PagerProvider {

    /*********************
     * 私有常量
     *****************************/
    private final String logTag = "KW_SearchActivity";

    /*********************
     * 私有变量
     *****************************/
    private SearchHistoryManager historyManager;

    /**
     * Set on every search call and read when a response arrives, so a callback sees the flag of
     * the latest search rather than the one that sent its request.
     */
    private volatile boolean isNewSearch = false;/** 新搜索结果，需要返回所有数据， 否则只需要返回新分页 */
    /*********************
     * 界面控件
     *****************************/
    EditText keywordEditor;

    ImageView clearButton;

    DisPagerView pager;

    SearchPagerAdapter pagerAdapter;
    /*********************
     * 对象缓存
     *****************************/
    View.OnFocusChangeListener focusListener = new SearchFocusListener(this);

    ViewPager.OnPageChangeListener pageListener = new SearchPageListener(this);

    TextWatcher textWatcher = new SearchTextWatcher(this);

    /***************
     * 生命周期
     ***********************/
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search);
        initViews();

        historyManager = new SearchHistoryManager(this);

        pager = (DisPagerView) findViewById(R.id.search_context);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps every page of the adapter alive off-screen, so no page is destroyed while the user
        // moves between states.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        pager.addOnPageChangeListener(pageListener);
    }

    private void initViews() {
        TextView cancelView = (TextView) findViewById(R.id.search_cancel);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        keywordEditor = (EditText) findViewById(R.id.search_editor);

        cancelView.setOnClickListener(this::onCancelClick);
        clearButton.setOnClickListener(this::onClearClick);
        keywordEditor.setOnEditorActionListener(this);
        keywordEditor.addTextChangedListener(textWatcher);
        // Focus is cleared before the focus listener is attached, so this initial clear does not
        // reach the listener.
        keywordEditor.clearFocus();
        keywordEditor.setOnFocusChangeListener(focusListener);
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onClearClick(View v) {
        Analytics.logEvent("ClickClear_fromSearch");
        // Clearing the text also goes through the attached text watcher.
        keywordEditor.setText(null);
    }

    /***************************
     *逻辑
     *******************************************/
    @Override public void onBackPressed() {
        // On page 0 the first back only drops editor focus and the next one leaves. Pages 1 and 3
        // behave the same but return to page 0 instead of leaving. Page 2 cancels the pending
        // search request before returning to page 0. Any other page ignores back.
        switch (pager.getCurrentItem()) {
            case 0:
                if (keywordEditor.hasFocus()) {
                    keywordEditor.clearFocus();
                } else {
                    super.onBackPressed();
                }
                break;
            case 1:
            case 3:
                if (keywordEditor.hasFocus()) {
                    keywordEditor.clearFocus();
                } else {
                    pager.setCurrentItem(0);
                }
                break;
            case 2:
                ApiClient.cancelRequest(SearchKeywordResult.NetSearchKeywordResult.class);
                pager.setCurrentItem(0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 3 is left out of this page timing, and onPause applies the same rule, so each
        // onPageStart has a matching onPageEnd.
        if (pager.getCurrentItem() != 3) {
            MobclickAgent.onPageStart(pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pager.getCurrentItem() != 3) {
            MobclickAgent.onPageEnd(pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());
        }
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        // 取消可能存在的网络请求
        ApiClient.cancelRequest(SearchKeywordResult.NetSearchKeywordResult.class);
    }

    /**************************
     * 事件
     ********************************************/
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;

        // Only the IME search action with a non-empty keyword starts a search. Returning false in
        // any other case lets the editor's default handling run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && keywordEditor.length() > 0) {
            keywordEditor.clearFocus();
            // 触发搜索，重新开始搜索，
            search(1);
        } else {
            handled = false;
        }
        return handled;
    }


    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        // A keyword starts a fresh search from page 1. A null keyword with any page other than -1
        // fetches that page for the text already in the editor.
        if (event.keyword != null) {
            keywordEditor.setText(event.keyword);
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(keywordEditor.getApplicationWindowToken(), 0);
            keywordEditor.clearFocus();
            search(1);
        } else if (event.page != -1) {
            search(event.page);
        }
    }

    /*************************
     * 搜索逻辑
     **********************************************/
    private void search(int page) {
        // Page 1 (or lower) counts as a new search; page 2 and higher are continuation pages whose
        // results are appended.
        isNewSearch = page < 2;
        if (isNewSearch) {
            pager.setCurrentItem(2);
            // A later page still in flight belongs to the previous keyword.
            ApiClient.cancelRequest(SearchKeywordResult.NetSearchKeywordResult.class);
        }

        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(keywordEditor.getApplicationWindowToken(), 0);
        // The keyword is saved to history on every call, including continuation pages.
        historyManager.save(keywordEditor.getText().toString());

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("keyword", keywordEditor.getText().toString());
        params.addQueryStringParameter("page", String.valueOf(page));

        ApiClient.post(
            SearchKeywordResult.NetSearchKeywordResult.getInterfaceName(),
            SearchKeywordResult.NetSearchKeywordResult.class,
            params,
            this);
    }

    @Override public void onFailure(Exception e, String msg) {
        // Posts a result event with no data, only the new-search flag.
        EventBus.getDefault().post(new SearchResultEvent(isNewSearch));
    }

    @Override public void onSuccess(@NonNull SearchKeywordResult.NetSearchKeywordResult result) {
        if (result.requestSuccess()) {
            EventBus.getDefault().post(new SearchResultEvent(result.getData(), isNewSearch));
            // The result is broadcast before the switch to page 3, so the result page already has
            // its data when it is shown.
            pager.setCurrentItem(3);
            if (isNewSearch) {
                Map<String, String> params = new HashMap<>(1);
                SearchKeywordResult data = result.getData();
                // Counts as empty only when all three counters are zero; for example author 0,
                // game 0, list 3 logs "nonEmpty".
                boolean isEmptyResult = data.counter.author == 0 && data.counter.game == 0 && data.counter.list == 0;
                params.put("isEmptyResult", isEmptyResult ? "empty" : "nonEmpty");

                Analytics.logEvent("ClickSearch_fromSearch", params);
            }
        } else {
            EventBus.getDefault().post(new SearchResultEvent(isNewSearch));
        }
    }

    /*******
     * 提供Pager
     **************************************************/
    @Nullable @Override public ViewPager getPager() {
        // This screen supplies no pager to Analytics; the interface allows null here.
        return null;
    }
}
