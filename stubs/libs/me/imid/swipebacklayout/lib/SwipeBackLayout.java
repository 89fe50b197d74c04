// Stand-in for SwipeBackLayout, which no registry serves; members as this app calls them, built in
// code. A drag that starts at the left edge slides the content right; past a third of the width
// the activity finishes.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Slides the content right for a drag begun within 20 dp of the left edge, and finishes the
 * activity if the drag is released past a third of the width. Unlike the library, this stub
 * supports only the left edge and ignores fling speed, whereas the library also finishes on a
 * rightward fling.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_DP = 20;
    private final int edgeSize;
    private final int touchSlop;
    private boolean enableGesture = true;
    private boolean tracking;
    private boolean dragging;
    private float downX;

    /** {@code context} is the activity that a swipe finishes. */
    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Slides the content off to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        View content = getChildAt(0);
        if (content == null || getWidth() == 0) {
            finishActivity();
            return;
        }
        content.animate().translationX(getWidth()).setDuration(200).withEndAction(this::finishActivity);
    }

    private void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = enableGesture && getChildCount() > 0 && ev.getX() < edgeSize;
                dragging = false;
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getX() - downX > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationX() > getWidth() / 3f) {
                    scrollToFinishActivity();
                } else {
                    content.animate().translationX(0).setDuration(150);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
