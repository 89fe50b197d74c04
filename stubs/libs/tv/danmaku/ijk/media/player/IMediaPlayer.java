// Plain stand-in for the native ijkplayer, which no registry serves: a device-like engine, not a decoder.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Declares the player contract, with data source, surface, async prepare, playback control,
 * position and video-size queries, and callbacks for prepared, completion, buffering, size, error
 * and info events.
 */
public interface IMediaPlayer {
  int MEDIA_INFO_VIDEO_RENDERING_START = 3;
  int MEDIA_INFO_BUFFERING_START = 701;
  int MEDIA_INFO_BUFFERING_END = 702;

  void setDisplay(SurfaceHolder holder);

  void setSurface(Surface surface);

  void setDataSource(String path) throws IOException;

  void prepareAsync();

  void start();

  void pause();

  void stop();

  void release();

  void reset();

  void seekTo(long msec);

  long getCurrentPosition();

  long getDuration();

  boolean isPlaying();

  int getVideoWidth();

  int getVideoHeight();

  int getVideoSarNum();

  int getVideoSarDen();

  void setAudioStreamType(int streamType);

  void setScreenOnWhilePlaying(boolean screenOn);

  void setOnPreparedListener(OnPreparedListener listener);

  void setOnCompletionListener(OnCompletionListener listener);

  void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

  void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

  void setOnErrorListener(OnErrorListener listener);

  void setOnInfoListener(OnInfoListener listener);

  interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
  }

  interface OnCompletionListener {
    void onCompletion(IMediaPlayer mp);
  }

  interface OnBufferingUpdateListener {
    void onBufferingUpdate(IMediaPlayer mp, int percent);
  }

  interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
  }

  interface OnErrorListener {
    boolean onError(IMediaPlayer mp, int what, int extra);
  }

  interface OnInfoListener {
    boolean onInfo(IMediaPlayer mp, int what, int extra);
  }
}
