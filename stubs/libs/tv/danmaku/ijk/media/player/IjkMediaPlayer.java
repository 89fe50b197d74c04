// Plain stand-in for the native ijkplayer, which no registry serves: a device-like engine, not a decoder.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * prepareAsync opens the source (a URL or a file path) on a background thread and takes the length
 * from its RIFF/WAVE header. Playback then runs on the clock: the position follows
 * SystemClock.uptimeMillis() while playing and completion fires at the end. Every listener is called
 * on the main looper. No picture or sound is produced; the picture size is a fixed 640x360.
 */
public class IjkMediaPlayer implements IMediaPlayer {
  private static final String TAG = "IjkMediaPlayer";
  private static final int VIDEO_WIDTH = 640;
  private static final int VIDEO_HEIGHT = 360;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable completion = this::complete;
  /** Bumped by reset, so that late results of an earlier open are dropped. */
  private int generation;
  private String dataSource;
  private boolean prepared;
  private boolean playing;
  private boolean renderingReported;
  private long duration;
  /** The position when playback last started, or the held position while not playing. */
  private long position;
  private long playStart;
  private OnPreparedListener preparedListener;
  private OnCompletionListener completionListener;
  private OnBufferingUpdateListener bufferingListener;
  private OnVideoSizeChangedListener sizeListener;
  private OnErrorListener errorListener;
  private OnInfoListener infoListener;

  /** There are no native libraries to load or profile. */
  public static void loadLibrariesOnce(Object libLoader) {
  }

  public static void native_profileBegin(String libName) {
  }

  public static void native_profileEnd() {
  }

  public static void native_setLogLevel(int level) {
  }

  /** Options tune the native decoder, which the stand-in does not have. */
  public void setOption(int category, String name, long value) {
  }

  public void setOption(int category, String name, String value) {
  }

  /** Nothing is drawn, so a display or surface is not used. */
  @Override
  public void setDisplay(SurfaceHolder holder) {
  }

  @Override
  public void setSurface(Surface surface) {
  }

  @Override
  public void setAudioStreamType(int streamType) {
  }

  /**
   * The flag is ignored here, so the screen is not kept on during playback; ijkplayer stores it
   * and turns keep-screen-on on and off through the display's surface holder.
   */
  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
  }

  @Override
  public void setDataSource(String path) throws IOException {
    dataSource = path;
  }

  @Override
  public void prepareAsync() {
    final int gen = generation;
    final String source = dataSource;
    postInfo(MEDIA_INFO_BUFFERING_START);
    new Thread(() -> open(gen, source), TAG).start();
  }

  private void open(int gen, String source) {
    try {
      long length = readDuration(source);
      handler.post(() -> {
        if (gen == generation) {
          opened(length);
        }
      });
    } catch (IOException | RuntimeException e) {
      Log.w(TAG, "cannot open " + source, e);
      handler.post(() -> {
        if (gen == generation && (errorListener == null
            || !errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO))
            && completionListener != null) {
          completionListener.onCompletion(this);
        }
      });
    }
  }

  private void opened(long length) {
    prepared = true;
    duration = length;
    position = 0;
    if (sizeListener != null) {
      sizeListener.onVideoSizeChanged(this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
    }
    if (bufferingListener != null) {
      bufferingListener.onBufferingUpdate(this, 100);
    }
    if (infoListener != null) {
      infoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
    }
    if (preparedListener != null) {
      preparedListener.onPrepared(this);
    }
  }

  /** Reads the RIFF/WAVE header: duration in ms = data chunk size * 1000 / byte rate. */
  static long readDuration(String source) throws IOException {
    URL url = source.startsWith("/") ? new File(source).toURI().toURL() : new URL(source);
    URLConnection connection = url.openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try {
      if (connection instanceof HttpURLConnection) {
        int code = ((HttpURLConnection) connection).getResponseCode();
        if (code / 100 != 2) {
          throw new IOException("HTTP " + code + " for " + source);
        }
      }
      long contentLength = connection.getContentLengthLong();
      try (DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()))) {
        String riff = tag(in);
        in.readInt();
        // Any source that is not RIFF/WAVE fails to prepare here and reaches onError, then
        // onCompletion if onError returns false; ijkplayer's FFmpeg decoder would open most audio
        // and video formats.
        if (!"RIFF".equals(riff) || !"WAVE".equals(tag(in))) {
          throw new IOException("not a RIFF/WAVE source: " + source);
        }
        long offset = 12;
        long byteRate = 0;
        while (true) {
          String id = tag(in);
          long size = le32(in);
          offset += 8;
          if ("data".equals(id)) {
            if (byteRate == 0) {
              throw new IOException("no fmt chunk before the data: " + source);
            }
            // A data size beyond what the body holds is cut to the body.
            if (contentLength > 0) {
              size = Math.min(size, contentLength - offset);
            }
            return size * 1000 / byteRate;
          }
          long skip = size + (size & 1);
          if ("fmt ".equals(id)) {
            in.readFully(new byte[8]);
            byteRate = le32(in);
            skip -= 12;
          }
          offset += size + (size & 1);
          for (; skip > 0; skip--) {
            in.readByte();
          }
        }
      }
    } finally {
      if (connection instanceof HttpURLConnection) {
        ((HttpURLConnection) connection).disconnect();
      }
    }
  }

  private static String tag(DataInputStream in) throws IOException {
    byte[] id = new byte[4];
    in.readFully(id);
    return new String(id, StandardCharsets.US_ASCII);
  }

  private static long le32(DataInputStream in) throws IOException {
    return Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
  }

  private void postInfo(int what) {
    final int gen = generation;
    handler.post(() -> {
      if (gen == generation && infoListener != null) {
        infoListener.onInfo(this, what, 0);
      }
    });
  }

  @Override
  public void start() {
    if (!prepared || playing) {
      return;
    }
    // Started again after the end, playback begins from the start.
    if (position >= duration) {
      position = 0;
    }
    playing = true;
    playStart = SystemClock.uptimeMillis();
    handler.postDelayed(completion, duration - position);
    if (!renderingReported) {
      renderingReported = true;
      postInfo(MEDIA_INFO_VIDEO_RENDERING_START);
    }
  }

  @Override
  public void pause() {
    if (playing) {
      position = getCurrentPosition();
      playing = false;
      handler.removeCallbacks(completion);
    }
  }

  @Override
  public void stop() {
    pause();
    prepared = false;
  }

  @Override
  public void seekTo(long msec) {
    if (!prepared) {
      return;
    }
    position = Math.max(0, Math.min(msec, duration));
    if (playing) {
      playStart = SystemClock.uptimeMillis();
      handler.removeCallbacks(completion);
      handler.postDelayed(completion, duration - position);
    }
  }

  private void complete() {
    position = duration;
    playing = false;
    if (completionListener != null) {
      completionListener.onCompletion(this);
    }
  }

  @Override
  public void reset() {
    generation++;
    handler.removeCallbacks(completion);
    dataSource = null;
    prepared = false;
    playing = false;
    renderingReported = false;
    duration = 0;
    position = 0;
  }

  @Override
  public void release() {
    reset();
    preparedListener = null;
    completionListener = null;
    bufferingListener = null;
    sizeListener = null;
    errorListener = null;
    infoListener = null;
  }

  @Override
  public long getCurrentPosition() {
    return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playStart) : position;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public int getVideoWidth() {
    return prepared ? VIDEO_WIDTH : 0;
  }

  @Override
  public int getVideoHeight() {
    return prepared ? VIDEO_HEIGHT : 0;
  }

  @Override
  public int getVideoSarNum() {
    return prepared ? 1 : 0;
  }

  @Override
  public int getVideoSarDen() {
    return prepared ? 1 : 0;
  }

  @Override
  public void setOnPreparedListener(OnPreparedListener listener) {
    preparedListener = listener;
  }

  @Override
  public void setOnCompletionListener(OnCompletionListener listener) {
    completionListener = listener;
  }

  @Override
  public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    bufferingListener = listener;
  }

  @Override
  public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    sizeListener = listener;
  }

  @Override
  public void setOnErrorListener(OnErrorListener listener) {
    errorListener = listener;
  }

  @Override
  public void setOnInfoListener(OnInfoListener listener) {
    infoListener = listener;
  }
}
