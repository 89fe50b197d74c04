package com.ralreno.util.actHelper;

import android.support.v7.widget.Toolbar;

import com.ralreno.kuangwantv.R;

/**
 * A screen whose layout has a support Toolbar (id toolbar) in place of an action bar: the toolbar
 * shows the title and the options menu, and its items reach onOptionsItemSelected.
 */
public class ToolbarActivity extends BaseActivity {
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        onCreateOptionsMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
