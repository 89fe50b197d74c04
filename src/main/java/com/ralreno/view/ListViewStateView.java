/*
 * Builds its four children in code: a progress bar, a loading hint, a message and an empty button.
 * show() picks one state by setting the visibility of all four at once, and hides the whole view
 * when no state is active. The error flag stored by show() decides whether a click on the message
 * reaches the listener. bindAdapter lets an adapter's item count switch between the empty and
 * hidden states.
 */
package com.ralreno.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;

/**
 * Stands in for a list while it has nothing to show: loading (the first state), an error that
 * retries on a click, or an empty hint with a button.
 */
public class ListViewStateView extends LinearLayout implements View.OnClickListener {
    private final ProgressBar progress;
    private final TextView loadingHint;
    private final TextView message;
    private final Button emptyButton;
    private OnStateViewClickListener listener;
    /**
     * String resource for the message in the empty state. setEmptyText replaces it, and show()
     * reads it again each time it runs.
     */
    private int emptyHint = R.string.stateView_empty;
    private boolean error;

    public interface OnStateViewClickListener {
        /** The error was clicked: load again. */
        void onStateViewClick();

        void onStateViewEmptyButtonClick();
    }

    public ListViewStateView(Context context) {
        this(context, null);
    }

    public ListViewStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        loadingHint = new TextView(context);
        loadingHint.setText(R.string.stateView_loading);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setOnClickListener(this);
        emptyButton = new Button(context);
        emptyButton.setOnClickListener(this);
        addView(progress);
        addView(loadingHint);
        addView(message);
        addView(emptyButton);
        // Every view starts in the loading state until showError, showEmpty or hide is called.
        show(true, false, false);
    }

    private void show(boolean loading, boolean error, boolean empty) {
        this.error = error;
        setVisibility(loading || error || empty ? VISIBLE : GONE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        loadingHint.setVisibility(loading ? VISIBLE : GONE);
        message.setVisibility(error || empty ? VISIBLE : GONE);
        // The text is set even while the message is hidden; in the error state the fixed error
        // string is used instead of emptyHint.
        message.setText(error ? R.string.stateView_error : emptyHint);
        // The button appears only once setEmptyText has given it non-empty text, so a plain empty
        // state shows just the hint.
        emptyButton.setVisibility(empty && emptyButton.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setOnStateViewClickListener(OnStateViewClickListener listener) {
        this.listener = listener;
    }

    public void setLoadingHintText(int resId) {
        loadingHint.setText(resId);
    }

    public TextView getLoadingHint() {
        return loadingHint;
    }

    /**
     * Both arguments are string resource ids. A message already on screen keeps its old text until
     * the next show() call.
     */
    public void setEmptyText(int hint, int button) {
        emptyHint = hint;
        emptyButton.setText(button);
    }

    public void showError() {
        show(false, true, false);
    }

    public void showEmpty() {
        show(false, false, true);
    }

    public void hide() {
        show(false, false, false);
    }

    /** Shows the empty hint whenever the adapter has no items, and hides otherwise. */
    public void bindAdapter(final RecyclerView.Adapter<?> adapter) {
        // Only full changes, inserts and removals are forwarded. Range-changed and moved events
        // use the observer's default empty methods and leave the state as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    hide();
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // A button click is reported in any state. A click on the message is reported only in the
        // error state, so tapping the empty hint does nothing.
        if (v == emptyButton) {
            listener.onStateViewEmptyButtonClick();
        } else if (error) {
            listener.onStateViewClick();
        }
    }

    /** Back to the loading state, e.g. when a new load starts. */
    public void showLoading() {
        show(true, false, false);
    }
}
