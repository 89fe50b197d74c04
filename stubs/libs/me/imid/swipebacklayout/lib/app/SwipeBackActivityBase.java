// Stand-in for SwipeBackLayout's activity interface, which no registry serves; members as this app
// calls them.
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    /** The activity's swipe-back layout. */
    SwipeBackLayout getSwipeBackLayout();

    /** Turns the swipe-back gesture on or off. */
    void setSwipeBackEnable(boolean enable);

    /** Slides the activity away and finishes it. */
    void scrollToFinishActivity();
}
