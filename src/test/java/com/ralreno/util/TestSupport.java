package com.ralreno.util;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ralreno.image.config.VolleyHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the API stand-in with fresh data, the app's static state cleared, and waiting for
 * answers that Volley delivers on the main looper.
 */
public final class TestSupport {
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Starts the API stand-in with its seed data and clears what an earlier test left. */
    public static void freshState() {
        ApiServer.ensureStarted();
        ApiServer.reset();
        // The device's brightness setting, which the player's gestures start from.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        LoginManager.currentUser = null;
        LoginManager.listeners.clear();
        ApiClient.cookies.clear();
        if (DbHelper.db != null) {
            DbHelper.db.close();
            DbHelper.db = null;
        }
        DbHelper.createdTables.clear();
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Lets requests in flight finish without waiting for anything in particular. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in with the seed's e-mail account, as AccountLoginActivity does. */
    public static void login() throws Exception {
        UserManage.loginWithAccount("demo@example.com", "demo1234", null, null);
        waitFor("the login", () -> LoginManager.getCurrentUser() != null);
    }

    /** The requests that finish from now on, as the app's request queue reports them. */
    public static List<Request<?>> finishedRequests() {
        List<Request<?>> finished = new CopyOnWriteArrayList<>();
        VolleyHelper.getRequestQueue().addRequestFinishedListener(finished::add);
        return finished;
    }

    /** Pulls a pull-to-refresh list down past its threshold and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    /** The first visible TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
