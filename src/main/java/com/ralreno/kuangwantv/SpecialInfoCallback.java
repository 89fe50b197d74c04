/*
 * Handles the division-info request for SpecialVideoListActivity. A good answer is stored in
 * specialInfo, then the pager adapter is refreshed, the toolbar gets its title and the header
 * image loads through the shared Volley ImageLoader. Any other outcome only shows a toast.
 */
package com.ralreno.kuangwantv;

import android.support.v7.widget.Toolbar;

import com.android.volley.toolbox.ImageLoader;
import com.ralreno.bean.result.special.NetSpecialInfoResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

/**
 * The division's info: keeps it in the activity, which makes one tab per channel, and shows its
 * header image and name.
 */
class SpecialInfoCallback implements ApiClient.ResultCallback<NetSpecialInfoResult> {
    private final SpecialVideoListActivity activity;

    SpecialInfoCallback(SpecialVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, String msg) {
        ToastUtils.showToast(R.string.special_loadFailed);
    }

    @Override
    public void onSuccess(NetSpecialInfoResult result) {
        // A result without data or without a list counts as a failure, so specialInfo is only ever
        // set to data that has its list.
        if (!result.requestSuccess() || result.getData() == null || result.getData().list == null) {
            onFailure(null, null);
            return;
        }
        activity.specialInfo = result.getData();
        activity.pagerAdapter.notifyDataSetChanged();
        ((Toolbar) activity.findViewById(R.id.toolbar)).setTitle(activity.specialInfo.name);
        // The divider color shows both while the image loads and if it fails.
        VolleyHelper.getImageLoader().get(activity.specialInfo.image,
                ImageLoader.getImageListener(activity.headImage, R.color.divider, R.color.divider));
    }
}
