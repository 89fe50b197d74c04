/*
 * Lists the download service's videos in a RecyclerView and keeps them current. reload copies the
 * service's downloads and registers this adapter as the service's callback. After that,
 * onDownloadChanged is posted to the UI thread through the activity, where it either refreshes the
 * matching row or appends a download the service now holds. The adapter keeps its own copy of the
 * list, so removeItem drops a row from this copy only. Each row shows a picture, a title, a state
 * text built from percent and speed, and a progress bar that is hidden once the download succeeds.
 */
package com.ralreno.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreno.bean.VideoDownloadInfo;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.R;
import com.ralreno.service.VideoDownloadService;
import com.ralreno.util.download.DownloadStateHolder.DownloadCallback;
import com.ralreno.util.download.DownloadStateHolder.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线视频列表的 adapter：图片、标题、下载状态与进度。下载服务的变化在界面线程里刷新对应的行，
 * 新的下载加在末尾。
 */
public class OfflineVideoAdapter extends RecyclerView.Adapter<OfflineVideoAdapter.Holder> implements DownloadCallback {
    /** The text of each DownloadState, in the enum's order. */
    private static final int[] STATE_TEXT = {R.string.offlineVideo_WAITING, R.string.offlineVideo_STARTED, R.string.offlineVideo_LOADING,
            R.string.offlineVideo_SUCCESS, R.string.offlineVideo_FAILURE, R.string.offlineVideo_CANCELLED};

    private final Context context;
    private final Activity activity;
    /**
     * The adapter's own copy of the service's downloads; row positions index into it.
     */
    private final List<VideoDownloadInfo> downloads = new ArrayList<>();

    public OfflineVideoAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void reload() {
        downloads.clear();
        // The callback is registered before the list is copied, so a download added in between is
        // in the copy and also fires a callback; the posted indexOf then finds it and refreshes
        // its row instead of adding it twice.
        VideoDownloadService.getInstance().setDownloadCallback(this);
        downloads.addAll(VideoDownloadService.getInstance().getDownloads());
        notifyDataSetChanged();
    }

    public VideoDownloadInfo getDownloadInfo(int position) {
        return downloads.get(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        downloads.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onDownloadChanged(final VideoDownloadInfo downloadInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup relies on VideoDownloadInfo equality. A download that is not yet
                // listed is added only if the service still holds it, so a change to a download
                // that has been removed does not bring its row back.
                int position = downloads.indexOf(downloadInfo);
                if (position >= 0) {
                    notifyItemChanged(position);
                } else if (VideoDownloadService.getInstance().getDownloads().contains(downloadInfo)) {
                    downloads.add(downloadInfo);
                    notifyItemInserted(downloads.size() - 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_saved_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoDownloadInfo info = downloads.get(position);
        // Percent is progress times 100 over file length, e.g. 512 of 2048 gives 25; a length of 0
        // or less shows 0 rather than dividing by zero.
        int percent = info.getFileLength() > 0 ? (int) (100 * info.getProgress() / info.getFileLength()) : 0;
        holder.picture.setImageUrl(info.getWatchHistory().getImg(), VolleyHelper.getImageLoader());
        holder.title.setText(info.getWatchHistory().getTitle());
        // STATE_TEXT is indexed by the state's ordinal, so its order must follow DownloadState.
        // Each string gets the percent and the speed divided by 1024, e.g. 204800 becomes 200.
        holder.state.setText(context.getString(STATE_TEXT[info.getState().ordinal()], percent, info.getDownloadSpeed() / 1024));
        // The bar is shown for every state except SUCCESS, including failed and cancelled
        // downloads.
        holder.progress.setVisibility(info.getState() == DownloadState.SUCCESS ? View.GONE : View.VISIBLE);
        holder.progress.setProgress(percent);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView picture;
        final TextView title;
        final TextView state;
        final ProgressBar progress;

        Holder(View view) {
            super(view);
            picture = (NetworkImageView) view.findViewById(R.id.savedVideo_picture);
            title = (TextView) view.findViewById(R.id.savedVideo_title);
            state = (TextView) view.findViewById(R.id.savedVideo_detail);
            progress = (ProgressBar) view.findViewById(R.id.savedVideo_progress);
        }
    }
}
