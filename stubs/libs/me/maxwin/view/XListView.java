// Stand-in for the XListView pull-to-refresh list, which no registry serves; members as this app
// calls them. Header and footer rows are built in code.
package me.maxwin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and an optional load-more footer.
 * <p>
 * The header row is always present (one header in getHeaderViewsCount()) and is 0 px high until
 * the list, scrolled to its top, is pulled down. Released past {@link #THRESHOLD_DP} it starts a
 * refresh: it stays open with "refreshing" and calls {@link IXListViewListener#onRefresh()}. {@link #stopRefresh()}
 * keeps it open for the refresh delay, showing the alert text if one was set, then closes it.
 * <p>
 * With setPullLoadEnable(true) a footer row is added; a tap on it, or releasing a drag while it is
 * on screen, calls {@link IXListViewListener#onLoadMore()} until {@link #stopLoadMore()}.
 */
public class XListView extends ListView {
    /** Pull distance (dp) past which releasing starts a refresh; also the open header height. */
    private static final int THRESHOLD_DP = 60;
    /** The header follows the finger at this fraction of the drag. */
    private static final float PULL_RATIO = 1 / 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /** Refresh and load-more callbacks. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final int threshold;
    private final LinearLayout headerContent;
    private final TextView statusView;
    private final TextView timeView;
    private final TextView alertView;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    private int state = STATE_NORMAL;
    private int refreshDelay;
    private CharSequence alertText;
    private boolean keepAlert;
    private float lastY = -1;
    private boolean pulling;
    private final Runnable closeHeader = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_REFRESHING) {
                if (!keepAlert) {
                    alertText = null;
                }
                setHeaderHeight(0);
            }
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        statusView = addText(headerContent, "下拉刷新");
        timeView = addText(headerContent, null);
        timeView.setVisibility(GONE);
        alertView = addText(headerContent, null);
        alertView.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(threshold * 2 / 3);
        footerView.setText("查看更多");
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(v -> startLoadMore());
    }

    private static TextView addText(LinearLayout parent, CharSequence text) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        parent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Turns pull-down refresh on or off; off also closes the header. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && state != STATE_REFRESHING) {
            setHeaderHeight(0);
        }
    }

    /** Adds (true) or removes (false) the load-more footer row. */
    public void setPullLoadEnable(boolean enable) {
        if (enable == pullLoadEnabled) {
            return;
        }
        pullLoadEnabled = enable;
        if (enable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
            loadingMore = false;
        }
    }

    /** How long (ms) the header stays open after stopRefresh, e.g. to show the alert text. */
    public void setRefreshDelay(int ms) {
        refreshDelay = Math.max(0, ms);
    }

    /** The time shown under the refresh state, e.g. "刚刚". */
    public void setRefreshTime(String time) {
        timeView.setText("最后更新：" + time);
        timeView.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    /** Same as {@code setAlertText(text, false, false)}. */
    public void setAlertText(CharSequence text) {
        setAlertText(text, false, false);
    }

    /**
     * Sets the alert shown in the header when the current refresh stops (an empty text shows none).
     *
     * @param showNow true opens the header and shows the alert at once, even without a refresh
     * @param keep true shows the alert again after later refreshes, until another alert is set;
     * false shows it once
     */
    public void setAlertText(CharSequence text, boolean showNow, boolean keep) {
        alertText = TextUtils.isEmpty(text) ? null : text;
        keepAlert = keep;
        if (showNow && alertText != null && state != STATE_REFRESHING) {
            showAlert();
            setHeaderHeight(threshold);
            scheduleClose();
        }
    }

    /** Ends the refresh; the header closes after the refresh delay. */
    public void stopRefresh() {
        if (state != STATE_REFRESHING && headerContent.getLayoutParams().height == 0) {
            if (!keepAlert) {
                alertText = null;
            }
            return;
        }
        updateState(STATE_NORMAL);
        if (alertText != null) {
            showAlert();
        }
        scheduleClose();
    }

    /** Ends loading more. */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("查看更多");
    }

    private void showAlert() {
        alertView.setText(alertText);
        alertView.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
    }

    private void scheduleClose() {
        removeCallbacks(closeHeader);
        postDelayed(closeHeader, refreshDelay);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        if (lp.height == 0) {
            alertView.setVisibility(GONE);
            statusView.setVisibility(VISIBLE);
        }
    }

    private void updateState(int newState) {
        state = newState;
        statusView.setText(newState == STATE_REFRESHING ? "正在刷新..."
                : newState == STATE_READY ? "松开刷新数据" : "下拉刷新");
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerContent.getLayoutParams().height;
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    if (!pulling) {
                        pulling = true;
                        removeCallbacks(closeHeader);
                        alertView.setVisibility(GONE);
                        statusView.setVisibility(VISIBLE);
                    }
                    setHeaderHeight((int) (height + dy * PULL_RATIO));
                    if (state != STATE_REFRESHING) {
                        updateState(headerContent.getLayoutParams().height > threshold ? STATE_READY : STATE_NORMAL);
                    }
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    releaseHeader();
                    // The drag was the header's: cancel the list's own touch so no row is clicked.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullLoadEnabled
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void releaseHeader() {
        if (state == STATE_READY) {
            updateState(STATE_REFRESHING);
            setHeaderHeight(threshold);
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (state == STATE_REFRESHING) {
            // Still refreshing: pulled further it settles back to the open height.
            setHeaderHeight(Math.min(threshold, headerContent.getLayoutParams().height));
        } else {
            setHeaderHeight(0);
        }
    }
}
