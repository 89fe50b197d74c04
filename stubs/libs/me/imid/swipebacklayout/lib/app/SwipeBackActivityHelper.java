// Stand-in for SwipeBackLayout's activity helper, which no registry serves; members as this app
// calls them.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** Puts a SwipeBackLayout between the activity's decor view and its content. */
public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** From onCreate: builds the layout. */
    public void onActivityCreate() {
        layout = new SwipeBackLayout(activity);
    }

    /** From onPostCreate: moves the decor view's content into the layout. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout.getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
    }

    /** Finds a view inside the layout, or null. */
    public View findViewById(int id) {
        return layout == null ? null : layout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
