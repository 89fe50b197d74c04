/*
 * Lists downloaded and downloading videos in a RecyclerView backed by OfflineVideoAdapter, which
 * the state view is bound to for its empty state. A tap acts on the row's download state through
 * the shared VideoDownloadService: a finished video opens in the player, a cancelled or failed one
 * restarts, and a waiting or running one pauses. A swipe asks for confirmation before the download
 * is removed from the service and its row from the adapter. The adapter reloads on every onResume,
 * so states changed elsewhere appear when the screen returns.
 */
package com.ralreno.kuangwantv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.ralreno.adapter.OfflineVideoAdapter;
import com.ralreno.bean.VideoDownloadInfo;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.service.VideoDownloadService;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.util.download.DownloadStateHolder.DownloadState;
import com.ralreno.util.recycler.DividerDecoration;
import com.ralreno.util.recycler.ItemTouchCallback;
import com.ralreno.view.ListViewStateView;

public class OfflineVideoListActivity extends BaseActivity implements ListViewStateView.OnStateViewClickListener {
    private RecyclerView recyclerView;
    private ListViewStateView stateView;
    private OfflineVideoAdapter adapter;

    /**
     * ItemTouchCallback reports taps and swipes by adapter position; both lambdas forward to the
     * methods below.
     */
    private ItemTouchCallback.TapCallback tapCallback = (view, position) -> onVideoItemClick(view, position);

    private ItemTouchCallback.SwipeCallback swipeCallback = (view, position) -> onDeleteVideoClick(view, position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_list);

        recyclerView = findViewById(R.id.offlineVideoList_list);
        stateView = findViewById(R.id.offlineVideoList_state);

        stateView.setEmptyText(R.string.offlineVideoList_empty_hint, R.string.offlineVideoList_empty_button);
        stateView.setOnStateViewClickListener(this);

        recyclerView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(getResources(), R.drawable.offline_video_list_divider, getTheme())));
        recyclerView.addOnItemTouchListener(new ItemTouchCallback(this, recyclerView, tapCallback, swipeCallback));
        adapter = new OfflineVideoAdapter(this, this);
        recyclerView.setAdapter(adapter);
        stateView.bindAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is the first load as well.
        adapter.reload();
    }

    final void onVideoItemClick(View view, int position) {
        VideoDownloadInfo downloadInfo = adapter.getDownloadInfo(position);
        DownloadState state = downloadInfo.getState();

        // States not named in these branches fall through, and the tap does nothing.
        if (state == DownloadState.SUCCESS) {
            startActivity(IjkVideoDetailActivity.newIntent(this, downloadInfo.getWatchHistory()));
            Analytics.logEvent("EnterVideoDetail_fromOfflineVideo");
        } else if (state == DownloadState.CANCELLED || state == DownloadState.FAILURE) {
            Analytics.logEvent("ClickStartVideo_fromOfflineVideo");
            VideoDownloadService.getInstance().startDownload(downloadInfo);
            // Only this row is redrawn after the service changes its state.
            adapter.refreshItem(position);
        } else if (state == DownloadState.WAITING || state == DownloadState.LOADING || state == DownloadState.STARTED) {
            Analytics.logEvent("ClickPauseVideo_fromOfflineVideo");
            VideoDownloadService.getInstance().pauseDownload(downloadInfo);
            adapter.refreshItem(position);
        }
    }

    final void onDeleteVideoClick(View view, int position) {
        final VideoDownloadInfo downloadInfo = adapter.getDownloadInfo(position);
        // position and downloadInfo are captured now, so the dialog deletes the row that was
        // swiped.
        new AlertDialog.Builder(this)
                .setTitle(R.string.offlineVideoList_deleteVideoTitle)
                .setMessage(getString(R.string.offlineVideoList_deleteVideoMessage, downloadInfo.getWatchHistory().getTitle()))
                .setPositiveButton(R.string.offlineVideoList_deleteVideo, (dialog, which) -> deleteVideo(downloadInfo, position, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    final void deleteVideo(VideoDownloadInfo removed, int position, DialogInterface dialog, int which) {
        Log.i(TAG, "确认删除 " + removed);
        Analytics.logEvent("ClickDeleteVideo_fromOfflineVideo");
        // The service drops the download before the adapter removes the row at the captured
        // position.
        VideoDownloadService.getInstance().removeDownload(removed);
        adapter.removeItem(position);
    }

    @Override
    public void onStateViewClick() { }

    @Override
    public void onStateViewEmptyButtonClick() {
        finish();
    }
}
