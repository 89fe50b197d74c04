// Plain stand-in for the native ijkplayer, which no registry serves: a device-like engine, not a decoder.
package tv.danmaku.ijk.media.player;

/** The Android-player branch (AndroidMediaPlayer); the stand-in has one engine for both. */
public class b_2 extends IjkMediaPlayer {
}
