// Stand-in for the Bugtags feedback SDK, which no registry serves; members as this app calls them.
// Plain: the feedback is kept and logged, nothing is sent.
package com.bugtags.library;

import android.util.Log;

public class Bugtags {
    /** The last feedback sent, or null. */
    public static volatile String lastFeedback;

    public static void sendFeedback(String content) {
        lastFeedback = content;
        Log.i("Bugtags", "feedback: " + content);
    }
}
