/*
 * Runs when the favourite slot in the title bar is clicked. A user who is not logged in is sent to
 * the login screen and shown a toast. For a logged-in user, the action logs a statistics event and
 * then sends one of two requests, chosen by the video's current collected flag: a POST with
 * video_id to collect it, or a DELETE on the uncollect path to remove it. Both requests report
 * back to a FavoriteResultCallback.
 */
package com.ralreno.view;

import android.content.Intent;
import android.util.Log;

import com.ralreno.bean.result.NetVideoCollectResult;
import com.ralreno.kuangwantv.LoginActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ToastUtils;
import com.lidroid.xutils.http.RequestParams;

class FavoriteAction implements TitleBarView.ActionListener {
  final TitleBarView outer;

  FavoriteAction(TitleBarView outer) {
    this.outer = outer;
  }

  @Override
  public void onSelected() {
    Log.i(outer.TAG, "收藏");
    // No server request is made without a current user, so the favourite state stays unchanged.
    if (LoginManager.getCurrentUser() == null) {
      // 如果没有登录
      outer.activity.startActivity(new Intent(outer.activity, LoginActivity.class));
      ToastUtils.showToast(R.string.toast_need_login);
    } else {
      StatisticsHelper.logEvent(outer.activity, R.string
          .ClickFavorite_fromVideoDetail);
      // One callback serves both directions, because on success it flips the flag rather than
      // setting it to a fixed value.
      FavoriteResultCallback callback = new FavoriteResultCallback(this);
      // If the video is not yet collected, the action collects it; if it is collected, the action
      // uncollects it. The request is chosen by the local flag when the click happens.
      if (!outer.videoDetail.isCollected()) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("video_id", String.valueOf(outer.videoDetail.getId()));
        ApiClient.post(NetVideoCollectResult.getCollectInterfaceName(), NetVideoCollectResult.class,
            requestParams, callback);
      } else {
        // The video id goes into the interface path, so no request body is sent.
        ApiClient.delete(NetVideoCollectResult.getUncollectInterfaceName(outer.videoDetail.getId()),
            NetVideoCollectResult.class, null, callback);
      }
    }
  }
}
