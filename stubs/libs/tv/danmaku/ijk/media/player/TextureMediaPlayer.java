// Plain stand-in for the native ijkplayer, which no registry serves: a device-like engine, not a decoder.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Proxy wrapper: hands every call to the wrapped player. */
public class TextureMediaPlayer implements IMediaPlayer {
  private final IMediaPlayer inner;

  public TextureMediaPlayer(IMediaPlayer inner) {
    this.inner = inner;
  }

  @Override public void setDisplay(SurfaceHolder holder) { inner.setDisplay(holder); }
  @Override public void setSurface(Surface surface) { inner.setSurface(surface); }
  @Override public void setDataSource(String path) throws IOException { inner.setDataSource(path); }
  @Override public void prepareAsync() { inner.prepareAsync(); }
  @Override public void start() { inner.start(); }
  @Override public void pause() { inner.pause(); }
  @Override public void stop() { inner.stop(); }
  @Override public void release() { inner.release(); }
  @Override public void reset() { inner.reset(); }
  @Override public void seekTo(long msec) { inner.seekTo(msec); }
  @Override public long getCurrentPosition() { return inner.getCurrentPosition(); }
  @Override public long getDuration() { return inner.getDuration(); }
  @Override public boolean isPlaying() { return inner.isPlaying(); }
  @Override public int getVideoWidth() { return inner.getVideoWidth(); }
  @Override public int getVideoHeight() { return inner.getVideoHeight(); }
  @Override public int getVideoSarNum() { return inner.getVideoSarNum(); }
  @Override public int getVideoSarDen() { return inner.getVideoSarDen(); }
  @Override public void setAudioStreamType(int streamType) { inner.setAudioStreamType(streamType); }
  @Override public void setScreenOnWhilePlaying(boolean screenOn) { inner.setScreenOnWhilePlaying(screenOn); }
  /**
   * Listeners are passed on unchanged in this stub, so each callback receives the wrapped player
   * as its argument; ijkplayer's proxy wraps them so that callbacks receive the proxy itself.
   */
  @Override public void setOnPreparedListener(OnPreparedListener l) { inner.setOnPreparedListener(l); }
  @Override public void setOnCompletionListener(OnCompletionListener l) { inner.setOnCompletionListener(l); }
  @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { inner.setOnBufferingUpdateListener(l); }
  @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { inner.setOnVideoSizeChangedListener(l); }
  @Override public void setOnErrorListener(OnErrorListener l) { inner.setOnErrorListener(l); }
  @Override public void setOnInfoListener(OnInfoListener l) { inner.setOnInfoListener(l); }
}
