// Stand-in for the SystemBarTint manager (obfuscated as com.a.a.b_2), which no registry serves;
// members as this app calls them. Plain: it colours the window's system bars.
package com.a.a;

import android.app.Activity;
import android.view.Window;

public class b_2 {
    private final Window window;
    private boolean statusBarTint;
    private boolean navigationBarTint;

    public b_2(Activity activity) {
        window = activity.getWindow();
    }

    /** Enables tinting of the status bar. */
    public void a(boolean enabled) {
        statusBarTint = enabled;
    }

    /** Enables tinting of the navigation bar. */
    public void b(boolean enabled) {
        navigationBarTint = enabled;
    }

    /** Sets the tint colour (ARGB) of each enabled bar. */
    public void a(int color) {
        if (statusBarTint) {
            window.setStatusBarColor(color);
        }
        if (navigationBarTint) {
            window.setNavigationBarColor(color);
        }
    }
}
