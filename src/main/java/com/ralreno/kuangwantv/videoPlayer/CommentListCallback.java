/*
 * Handles one page of comments for IjkVideoDetailActivity. The activity's commentLoadMode decides
 * what happens to the page: 1 replaces the list and 2 appends to it. The page size then either
 * re-arms load-more on the list or ends it. Success and failure both set the mode back to 0.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.util.Log;

import com.ralreno.bean.result.VideoCommentListResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ViewFinder;

/**
 * 返回列表信息的回调
 */
class CommentListCallback implements ApiClient.ResultCallback<VideoCommentListResult.NetVideoCommentListResult> {

    final IjkVideoDetailActivity activity;

    CommentListCallback(IjkVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, final String msg) {
        // Failure only resets the mode; the comments already shown stay and load-more is left as
        // it was.
        activity.commentLoadMode = 0; // 加载完成
    }

    @Override
    public void onSuccess(VideoCommentListResult.NetVideoCommentListResult res) {
        if (res != null && res.requestSuccess()) {
            Log.i(activity.logTag, "本次获取到 " + res.getData().list.size() + " 条评论");
            // 加载第一页，替换评论数据
            if (activity.commentLoadMode == 1) {
                activity.commentListResult = res.getData();
                activity.commentAdapter.setCommentResult(activity.commentListResult);
                // 加载下一页，追加评论数据
            } else if (activity.commentLoadMode == 2) {
                // With no first page stored, an appended page is dropped, but the load-more state
                // below is still updated.
                if (activity.commentListResult != null) {
                    activity.commentListResult.list.addAll(res.getData().list);
                    activity.commentAdapter.notifyDataSetChanged();
                }
            }
            // Pages hold 20 items, so any other count means there is no further page: a 20-item
            // page re-arms the listener, while a 7-item page ends loading.
            if (res.getData().list.size() != 20) {
                ViewFinder.setLoadMoreFinished(activity.commentList, true);
            } else {
                ViewFinder.setLoadMoreListener(activity.commentList, activity.loadMoreListener);
            }
        }
        activity.commentLoadMode = 0; // 加载完成
    }
}
