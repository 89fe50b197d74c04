/*
 * Uses reflection on VideoRootFrame's private members to expose the player's PlayerControl and to
 * rebuild the title bar. Both methods depend on the private names player, titleBarInit and
 * initTitleBar. A missing name or access failure is printed and then ignored, so getPlayerControl
 * returns null and resetTitleBar does nothing.
 */
package com.ralreno.util;

import com.tencent.qcload.playersdk.player.TencentExoPlayer;
import com.tencent.qcload.playersdk.ui.PlayerControl;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TencentPlayerHelper {

    private static final String TAG = "KW_" + TencentPlayerHelper.class.getSimpleName();

    public static PlayerControl getPlayerControl(VideoRootFrame rootFrame){
        PlayerControl playerControl = null;

        try {
            Field playerField = VideoRootFrame.class.getDeclaredField("player");
            playerField.setAccessible(true);
            TencentExoPlayer player = (TencentExoPlayer) playerField.get(rootFrame);
            if(player != null) {
                playerControl = player.getPlayerControl();
            } else {
                // A null player means the frame has not prepared playback. This unchecked
                // exception is not caught below, so it reaches the caller.
                throw new IllegalStateException("The Tencent Media Play is not call preparePlayer(), " +
                        "you must call the VideoRootFrame's play() method");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return playerControl;
    }

    public static void resetTitleBar(VideoRootFrame rootFrame){
        try {
            Field titleBarInitField = VideoRootFrame.class.getDeclaredField("titleBarInit");
            titleBarInitField.setAccessible(true);
            // The flag is cleared before the call, so initTitleBar runs while titleBarInit is
            // false.
            titleBarInitField.setBoolean(rootFrame, false);
            Method initTitleBarMethod = VideoRootFrame.class.getDeclaredMethod("initTitleBar");
            initTitleBarMethod.setAccessible(true);
            initTitleBarMethod.invoke(rootFrame);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
