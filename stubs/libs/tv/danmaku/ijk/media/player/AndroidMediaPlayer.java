// Plain stand-in for the native ijkplayer, which no registry serves: a device-like engine, not a decoder.
package tv.danmaku.ijk.media.player;

/** The Android-player branch; the stand-in has one engine for both. */
public class AndroidMediaPlayer extends IjkMediaPlayer {
}
