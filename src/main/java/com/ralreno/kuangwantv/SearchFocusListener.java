package com.ralreno.kuangwantv;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The search editor's focus: taken on the hot-words page it shows the history page (page 1) with
 * the keyboard; lost, it hides the keyboard.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
    private final SearchActivity activity;

    SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            if (activity.pager.getCurrentItem() == 0) {
                activity.pager.setCurrentItem(1);
            }
            manager.showSoftInput(v, 0);
        } else {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
