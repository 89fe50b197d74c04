/*
 * onDownloadRequest fetches the video info and then the play info through ApiClient, and
 * addDownload records the entry. startDownload gives it a new token and queues download on the
 * pool, and download moves it through STARTED, LOADING and an end state by way of setState. The
 * token in running ties each worker to its one transfer: pausing or removing drops that token, so
 * the worker stops at its next check. Changes to the list and the map happen under the service's
 * lock, and every state change rewrites downloads.json.
 */
package com.ralreno.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.bean.VideoDownloadInfo;
import com.ralreno.bean.WatchHistory;
import com.ralreno.bean.event.VideoDownloadRequestEvent;
import com.ralreno.bean.event.VideoDownloadResultEvent;
import com.ralreno.bean.result.VideoInfoResult.NetVideoInfoResult;
import com.ralreno.bean.result.VideoPlayInfoResult.NetVideoPlayInfoResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.EsApplication;
import com.ralreno.util.PlaySettings;
import com.ralreno.util.download.DownloadStateHolder.DownloadCallback;
import com.ralreno.util.download.DownloadStateHolder.DownloadState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线视频下载：视频文件经 HTTP 下到应用存储 files/offline/，两个同时下载，其余等待。下载列表存在
 * files/offline/downloads.json，重启后仍在（未下完的记为已暂停）。新下载来自 EventBus 上的
 * VideoDownloadRequestEvent：ADD 的 sessionId 是视频 id，RESUME 带着已有的下载。每次状态变化发出
 * VideoDownloadResultEvent，并告诉列表页设的回调。下载进行时服务处于启动状态，让系统保留进程。
 */
public class VideoDownloadService extends Service {
    private static final String TAG = "KW_VideoDownloadService";
    /**
     * Set in onCreate by the first instance only; any later instance returns early from onCreate
     * and leaves this alone.
     */
    private static VideoDownloadService instance;

    private final List<VideoDownloadInfo> downloads = new ArrayList<>();
    /** The running downloads, each with the token of its current transfer. */
    private final Map<VideoDownloadInfo, Object> running = new IdentityHashMap<>();
    /**
     * With two threads, later downloads wait in the pool's queue in the WAITING state.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Gson gson = new Gson();
    /**
     * Held weakly and empty at first, so tell does nothing until the list screen sets a callback.
     */
    private WeakReference<DownloadCallback> listCallback = new WeakReference<>(null);
    private File dir;

    /** The one service, made over the application context on first use. */
    public static synchronized VideoDownloadService getInstance() {
        if (instance == null) {
            VideoDownloadService service = new VideoDownloadService();
            // The application context lets this hand-made service use getFilesDir and startService
            // before onCreate runs.
            service.attachBaseContext(EsApplication.getInstance());
            service.onCreate();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (VideoDownloadService.class) {
            if (instance != null) {
                return;
            }
            instance = this;
        }
        dir = new File(getFilesDir(), "offline");
        dir.mkdirs();
        // A missing file throws FileNotFoundException, which is an IOException, on first use.
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "downloads.json")), "UTF-8")) {
            List<VideoDownloadInfo> saved = gson.fromJson(in, new TypeToken<List<VideoDownloadInfo>>() { }.getType());
            for (VideoDownloadInfo info : saved) {
                // After a restart no transfer is live, so an unfinished entry, such as one in
                // LOADING, becomes CANCELLED and can be resumed.
                if (info.getState() != DownloadState.SUCCESS && info.getState() != DownloadState.FAILURE) {
                    info.setState(DownloadState.CANCELLED);
                }
                downloads.add(info);
            }
        } catch (IOException e) {
            Log.i(TAG, "还没有下载列表");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            EventBus.getDefault().unregister(this);
            executor.shutdownNow();
            instance = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The downloads, oldest first. */
    public synchronized List<VideoDownloadInfo> getDownloads() {
        // Returns a copy, so callers can iterate while workers change the list; the
        // VideoDownloadInfo objects themselves are shared.
        return new ArrayList<>(downloads);
    }

    /** The list screen's callback: told of every new download and every change, on a download thread. */
    public void setDownloadCallback(DownloadCallback callback) {
        listCallback = new WeakReference<>(callback);
    }

    @Subscribe
    public void onDownloadRequest(VideoDownloadRequestEvent event) {
        // RESUME skips the server lookups and reuses the stored URL and file.
        if (event.operation == VideoDownloadRequestEvent.DownloadOperation.RESUME) {
            startDownload(event.downloadInfo);
            return;
        }
        final int videoId = (int) event.sessionId;
        ApiClient.get(NetVideoInfoResult.getInterfaceNameByVideoId(videoId), NetVideoInfoResult.class, null, new ApiClient.ResultCallback<NetVideoInfoResult>() {
            @Override
            public void onFailure(Exception e, String msg) {
                Log.w(TAG, "无法添加下载 " + videoId + "：" + msg);
            }

            @Override
            public void onSuccess(final NetVideoInfoResult info) {
                if (!info.requestSuccess()) {
                    onFailure(null, info.toString());
                    return;
                }
                ApiClient.get(NetVideoPlayInfoResult.getInterfaceNameByVideoId(videoId), NetVideoPlayInfoResult.class, null, new ApiClient.ResultCallback<NetVideoPlayInfoResult>() {
                    @Override
                    public void onFailure(Exception e, String msg) {
                        Log.w(TAG, "无法添加下载 " + videoId + "：" + msg);
                    }

                    @Override
                    public void onSuccess(NetVideoPlayInfoResult play) {
                        // An unsuccessful answer, or no URL from PlaySettings, ends the add with
                        // only a log line.
                        String url = play.requestSuccess() ? new PlaySettings(VideoDownloadService.this).getPlayUrl(play.getData()) : null;
                        if (url == null) {
                            onFailure(null, play.toString());
                            return;
                        }
                        WatchHistory video = new WatchHistory(info.getData().getInfo());
                        video.setUser(info.getData().getUser());
                        addDownload(video, url);
                    }
                });
            }
        });
    }

    private synchronized void addDownload(WatchHistory video, String url) {
        // Entries match by video id, so a second ADD for a video already listed is ignored, even
        // one that failed or was paused.
        for (VideoDownloadInfo info : downloads) {
            if (info.getWatchHistory().getId() == video.getId()) {
                return;
            }
        }
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.setWatchHistory(video);
        info.setDownloadUrl(url);
        info.setFileSaveDir(dir.getPath());
        // For example, video id 42 with a URL ending in clip.mp4 gives the file 42_clip.mp4.
        info.setMediaFile(new File(dir, video.getId() + "_" + Uri.parse(url).getLastPathSegment()).getPath());
        downloads.add(info);
        startDownload(info);
    }

    /** Queues the download (again), going on from the bytes already stored where the server allows. */
    public synchronized void startDownload(final VideoDownloadInfo info) {
        // running compares by identity, so only this same object counts as already running. A
        // download not in the list is refused.
        if (running.containsKey(info) || !downloads.contains(info)) {
            return;
        }
        // A new token for each start means a worker from an earlier, paused transfer fails its
        // next check.
        final Object token = new Object();
        running.put(info, token);
        // The started service keeps the process alive while transfers run; setState stops it once
        // running is empty.
        startService(new Intent(this, VideoDownloadService.class));
        setState(info, token, DownloadState.WAITING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, token);
            }
        });
    }

    /** Stops the transfer and keeps the bytes stored so far. */
    public synchronized void pauseDownload(VideoDownloadInfo info) {
        Object token = running.get(info);
        if (token != null) {
            // The CANCELLED state drops the token, so the worker stops at its next buffer and the
            // partial file stays for a Range resume.
            setState(info, token, DownloadState.CANCELLED);
        }
    }

    /** Stops the download, forgets it and deletes its file. */
    public synchronized void removeDownload(VideoDownloadInfo info) {
        // Dropping the token first makes the worker's next check fail, and its later setState
        // calls are ignored.
        running.remove(info);
        downloads.remove(info);
        new File(info.getMediaFile()).delete();
        save();
    }

    private void download(VideoDownloadInfo info, Object token) {
        File file = new File(info.getMediaFile());
        HttpURLConnection connection = null;
        try {
            setState(info, token, DownloadState.STARTED);
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For example, 1,000,000 stored bytes send "Range: bytes=1000000-".
            if (file.length() > 0) {
                connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // 206: the server goes on after the stored bytes; 200: it sends the whole file again.
            long done = code == HttpURLConnection.HTTP_PARTIAL ? file.length() : 0;
            // For example, 1,000,000 bytes kept plus 4,000,000 sent gives a total of 5,000,000. An
            // unknown length is kept as -1 so the size check below is skipped.
            info.setFileLength(connection.getContentLength() < 0 ? -1 : done + connection.getContentLength());
            info.setProgress(done);
            setState(info, token, DownloadState.LOADING);
            long told = System.currentTimeMillis();
            // The file is appended to only when the server resumed; on 200 it is truncated and
            // written from the start.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked before every write, so a pause or removal stops the transfer within
                    // one 16 KB buffer.
                    if (!isCurrent(info, token)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress reaches the list callback at most every 200 ms, with no save or
                    // event.
                    if (System.currentTimeMillis() - told >= 200) {
                        told = System.currentTimeMillis();
                        info.setProgress(done);
                        tell(info);
                    }
                }
            }
            info.setProgress(done);
            // A stream that ends short of the announced length counts as a failure, and the
            // partial file stays for a later resume.
            if (info.getFileLength() >= 0 && done != info.getFileLength()) {
                throw new IOException("只收到 " + done + " / " + info.getFileLength() + " 字节");
            }
            // When the length was unknown, the count of received bytes becomes the final size.
            info.setFileLength(done);
            setState(info, token, DownloadState.SUCCESS);
        } catch (IOException e) {
            Log.w(TAG, "下载失败 " + info.getDownloadUrl(), e);
            setState(info, token, DownloadState.FAILURE);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Moves a download of the given transfer to the state; a transfer paused or removed meanwhile is left alone. */
    private void setState(VideoDownloadInfo info, Object token, DownloadState state) {
        // Only the state and the bookkeeping are under the lock; the event and the callback go out
        // after it, on the calling thread.
        synchronized (this) {
            if (!isCurrent(info, token)) {
                return;
            }
            info.setState(state);
            // An end state frees the slot, and when none are left the started service is stopped.
            if (state == DownloadState.SUCCESS || state == DownloadState.FAILURE || state == DownloadState.CANCELLED) {
                running.remove(info);
                if (running.isEmpty()) {
                    stopService(new Intent(this, VideoDownloadService.class));
                }
            }
            save();
        }
        EventBus.getDefault().post(new VideoDownloadResultEvent(info));
        tell(info);
    }

    private synchronized boolean isCurrent(VideoDownloadInfo info, Object token) {
        // Compares by reference: a paused or removed download has no token, and a restarted one
        // has a new token, so old workers fail this check.
        return running.get(info) == token;
    }

    private void tell(VideoDownloadInfo info) {
        DownloadCallback callback = listCallback.get();
        if (callback != null) {
            callback.onDownloadChanged(info);
        }
    }

    private void save() {
        // The whole list is rewritten each time. Every caller holds the service lock, so the list
        // cannot change during the write.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "downloads.json")), "UTF-8")) {
            gson.toJson(downloads, out);
        } catch (IOException e) {
            Log.e(TAG, "无法保存下载列表", e);
        }
    }
}
