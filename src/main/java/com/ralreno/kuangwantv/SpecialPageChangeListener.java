package com.ralreno.kuangwantv;

import com.ralreno.util.analytics.TabPageListener;

/**
 * The division page's tabs, each counted as a page by its channel name.
 */
class SpecialPageChangeListener extends TabPageListener {
    SpecialPageChangeListener(SpecialVideoListActivity activity) {
        super(activity);
    }
}
