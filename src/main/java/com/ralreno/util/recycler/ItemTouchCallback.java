/*
 * Watches touches on a RecyclerView without consuming them. ACTION_DOWN remembers the row under
 * the finger and the start point, and ACTION_UP measures how far the finger moved and picks a
 * callback. Because onInterceptTouchEvent always returns false, the list keeps its own scrolling
 * and clicks.
 */
package com.ralreno.util.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the rows of a list: a tap on a row goes to the drag callback, a sideways swipe of at
 * least a third of the row's width to the swipe callback. Vertical moves are left to the list.
 */
public class ItemTouchCallback implements RecyclerView.OnItemTouchListener {
    public interface TapCallback {
        void onItemTouched(View view, int position);
    }

    public interface SwipeCallback {
        void onItemSwiped(View view, int position);
    }

    private final RecyclerView recyclerView;
    private final TapCallback tapCallback;
    private final SwipeCallback swipeCallback;
    private final int touchSlop;
    private View downView;
    private float downX, downY;

    public ItemTouchCallback(Context context, RecyclerView recyclerView, TapCallback tapCallback, SwipeCallback swipeCallback) {
        this.recyclerView = recyclerView;
        this.tapCallback = tapCallback;
        this.swipeCallback = swipeCallback;
        // Scaled touch slop: a movement below this many pixels on both axes still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downView != null) {
            View view = downView;
            int position = recyclerView.getChildAdapterPosition(view);
            float dx = Math.abs(e.getX() - downX), dy = Math.abs(e.getY() - downY);
            // Cleared before any callback, so an ACTION_UP without a fresh ACTION_DOWN does
            // nothing.
            downView = null;
            // The row may no longer map to an adapter position, for example after it was removed;
            // then neither callback fires.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            // A tap needs both axes under the slop, e.g. a 5px by 3px drift with a slop of 8.
            if (dx < touchSlop && dy < touchSlop) {
                tapCallback.onItemTouched(view, position);
            } else if (dx > dy && dx > view.getWidth() / 3f) {
                swipeCallback.onItemSwiped(view, position);
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared so that a cancelled gesture cannot later be read as a tap or swipe.
            downView = null;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
