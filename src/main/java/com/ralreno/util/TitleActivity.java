/*
 * Wraps each screen's layout in a shared title layout. setContentView(int) inflates that layout,
 * looks up the bar's views, seeds the title from the activity's title and puts the screen's own
 * layout inside the content container. Each other method makes the bar visible before changing one
 * of its parts. They read fields that only setContentView(int) fills, so they must be called after
 * it.
 */
package com.ralreno.util;

import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;

/**
 * Activity whose content sits below a title bar with a back button, a title (text or image) and a
 * finish button. The bar stays hidden until one of its parts is asked for, so a screen that draws
 * its own bar (the video detail page) shows none.
 */
public class TitleActivity extends SwipeBackActivity {
    /**
     * Built per instance from the runtime subclass, so each screen logs under its own name, e.g.
     * "KW_" followed by the subclass's simple name.
     */
    public String tag = "KW_" + getClass().getSimpleName();

    private View titleBar;
    private TextView titleText;
    private View titleImage;
    private TextView finishButton;

    public interface FinishListener {
        void onFinishClick();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The title layout becomes the real content view. The requested layout is attached inside
        // its title_content container at the end of this method.
        super.setContentView(R.layout.layout_title_activity);
        titleBar = findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title_text);
        titleImage = findViewById(R.id.title_image);
        finishButton = (TextView) findViewById(R.id.title_finish);
        // Starts from the activity's own title until setTitleText replaces it.
        titleText.setText(getTitle());
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.title_content), true);
    }

    public void showBackButton() {
        titleBar.setVisibility(View.VISIBLE);
        View back = findViewById(R.id.title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setTitleText(String title) {
        titleBar.setVisibility(View.VISIBLE);
        // Text and image share the title slot, so showing one hides the other; showTitleImage does
        // the reverse.
        titleImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setTitleText(@StringRes int title) {
        setTitleText(getString(title));
    }

    public void setTitleVisible(boolean visible) {
        // Even hiding the text reveals the bar, so the back and finish buttons can stay on screen
        // without a title.
        titleBar.setVisibility(View.VISIBLE);
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showTitleImage() {
        titleBar.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
    }

    public TextView showFinishButton() {
        titleBar.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);
        return finishButton;
    }

    public void setFinishListener(final FinishListener listener) {
        // Going through showFinishButton means that setting a listener also makes the button
        // visible.
        showFinishButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinishClick();
            }
        });
    }

    public void setFinishButtonText(String text, FinishListener listener) {
        // The listener is set first, which shows the button; the text is then written to the same
        // view.
        setFinishListener(listener);
        finishButton.setText(text);
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSwipeBackEnable(enabled);
    }
}
