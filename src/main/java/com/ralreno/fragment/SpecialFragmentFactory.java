/*
 * Turns a division's channel info into a paged video list fragment. create stores only the channel
 * id in the arguments, and ChannelVideoListFragment reads it back on each request. The fragment
 * extends BaseContentListFragment by supplying a SearchResultVideoAdapter, the page request, and a
 * tap that opens the video detail screen.
 */
package com.ralreno.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.SearchResultVideoAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.special.NetSpecialVideoListResult;
import com.ralreno.bean.result.special.SpecialInfo;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.actHelper.BaseContentListFragment;

import java.util.List;

import rx.functions.Action1;

/**
 * The pages of a division: one per channel, listing the channel's videos.
 */
public class SpecialFragmentFactory {
    /**
     * The same key names both the fragment argument and the query parameter sent to the server.
     */
    private static final String CHANNEL_KEY = "channel_id";

    public static Fragment create(SpecialInfo info) {
        Bundle args = new Bundle();
        args.putInt(CHANNEL_KEY, info.channel_id);
        Fragment fragment = new ChannelVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A channel's videos from /division/channel, page by page; a tap opens the video. */
    public static class ChannelVideoListFragment extends BaseContentListFragment {
        @NonNull
        @Override
        protected RecyclerView.Adapter onCreateAdapter(List list) {
            return new SearchResultVideoAdapter(getContext(), list, R.layout.item_search_result_video);
        }

        /**
         * first and last are ignored, and each call requests one page by channel id and page
         * number. Transport errors go to onError, while a refused answer reaches onSuccess with
         * null instead of going to onError.
         */
        @Override
        protected void requestData(@Nullable Integer first, @Nullable Integer last, int page, Action1 onError, Action1 onSuccess) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(CHANNEL_KEY, String.valueOf(getArguments().getInt(CHANNEL_KEY)));
            params.addQueryStringParameter("page", String.valueOf(page));
            ApiClient.get(NetSpecialVideoListResult.getInterfaceName(), NetSpecialVideoListResult.class, params,
                    new ApiClient.ResultCallback<NetSpecialVideoListResult>() {
                        @Override
                        public void onFailure(Exception e, String msg) {
                            onError.call(e);
                        }

                        @Override
                        public void onSuccess(NetSpecialVideoListResult result) {
                            onSuccess.call(result.requestSuccess() ? result.getData() : null);
                        }
                    });
        }

        @Override
        public void onItemClick(View view, int position, Object item) {
            // The cast assumes the list holds VideoDetailInfo items, which is what the adapter
            // from onCreateAdapter binds.
            startActivity(IjkVideoDetailActivity.newIntent(getContext(), (VideoDetailInfo) item));
        }
    }
}
