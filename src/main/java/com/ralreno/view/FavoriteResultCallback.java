/*
 * Applies the result of a collect or uncollect request to the bound video. It flips the collected
 * flag, saves the record, shows a toast when the video has just been collected, and refreshes the
 * title-bar icons.
 */
package com.ralreno.view;

import com.ralreno.bean.result.NetVideoCollectResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.DbHelper;
import com.ralreno.util.ToastUtils;

class FavoriteResultCallback implements ApiClient.ResultCallback<NetVideoCollectResult> {
  final FavoriteAction favoriteAction;

  FavoriteResultCallback(FavoriteAction favoriteAction) {
    this.favoriteAction = favoriteAction;
  }

  @Override
  public void onFailure(Exception e, String s) {
  }

  @Override
  public void onSuccess(NetVideoCollectResult netVideoCollectResult) {
    // Only a non-null result that reports success changes state; a failed result leaves the flag
    // and the icon as they were.
    if (netVideoCollectResult != null && netVideoCollectResult.requestSuccess()) {
      // Negating the current flag matches the request direction that FavoriteAction chose from
      // that same flag.
      favoriteAction.outer.videoDetail.setCollect(!favoriteAction.outer.videoDetail.isCollected());
      DbHelper.saveVideoDetailInfo(favoriteAction.outer.videoDetail);
      if (favoriteAction.outer.videoDetail.isCollected()) {
        // 如果是收藏，则弹出提示
        ToastUtils.showToast("收藏成功");
      }
      // refreshMenu reads the new flag to pick the favourited or unfavourited glyph for slot 0.
      favoriteAction.outer.refreshMenu();
    }
  }
}
