/*
 * Activity base that adds swipe-to-go-back by delegating to SwipeBackActivityHelper. onCreate
 * builds the helper and attaches it, onPostCreate completes its setup, and view lookups fall back
 * to the helper's layout.
 */
package com.ralreno.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * The helper is created in onCreate, so getSwipeBackLayout(), setSwipeBackEnable() and
 * scrollToFinishActivity() must not be called before onCreate runs.
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        // The helper is created after super.onCreate, so it works on an activity that already has
        // its window.
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views missing from the content are looked up in the helper's layout. The null check
        // covers lookups made before onCreate has created the helper.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Toggles only the gesture; scrollToFinishActivity still works when the gesture is off.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
