/*
 * Profile screen for one user: it lists their videos, shows a header with their details, and
 * follows or unfollows them through the title finish button. onCreate takes the user from the
 * intent, then requests the user's info and the first page of videos. UserInfoCallback rebinds the
 * header, UpperVideoListCallback fills the list, and UpperVideoLoadMoreListener fetches later
 * pages. These helpers read and write this activity's package-visible fields directly, so videos,
 * adapter, listView, refreshMode and upperUser are shared state.
 */
package com.ralreno.kuangwantv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.bean.result.NetUserInfoResult;
import com.ralreno.bean.result.UpperVideoListResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ToastUtils;
import com.ralreno.util.ViewFinder;
import com.ralreno.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class UppersVideoActivity extends TitleActivity implements AdapterView.OnItemClickListener, TitleActivity.FinishListener {
	ListView listView;
	UserCenterHeader userHeader;
	VideoListAdapter adapter;
	
	final List<VideoDetailInfo> videos = new ArrayList<VideoDetailInfo>();
	/**
	 * This is a single instance updated in place with setTo, so every helper sees each update;
	 * setFocus toggles its follow flag.
	 */
	final User upperUser = new User();
	/**
	 * This is 1 while a reload is in flight, 2 while a next page loads, and 0 otherwise.
	 */
	int refreshMode = 0;
	
	/**
	 * One instance serves the first page and every later page.
	 */
	ApiClient.ResultCallback<UpperVideoListResult.NetUpperVideoListResult> videoListCallback = new UpperVideoListCallback(this);
	ViewFinder.LoadMoreListener loadMoreListener = new UpperVideoLoadMoreListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uppers_video);
		listView = (ListView) findViewById(R.id.uppersVideo_list);
		listView.setOnItemClickListener(this);
		// listView has to be set before initUpperFromIntent, because the header is inflated
		// against it and added to it.
		ViewFinder.setLoadMoreListener(listView, loadMoreListener);
		initUpperFromIntent();
		showBackButton();
		
		// The first page request uses the uid filled in by initUpperFromIntent.
		refreshMode = 1;
		ApiClient.get(UpperVideoListResult.NetUpperVideoListResult.getInterfaceNameByPage(upperUser.getUid(), 1), UpperVideoListResult.NetUpperVideoListResult.class, null, videoListCallback);
	}
	
	public static Intent createIntent(Context context, User upper) {
		Intent intent = new Intent(context, UppersVideoActivity.class);
		// The key must match the one read in initUpperFromIntent.
		intent.putExtra("upperUser", upper);
		return intent;
	}
	
	private void initUpperFromIntent() {
		// The extra is copied into upperUser; the info request then brings details that
		// UserInfoCallback copies in as well.
		upperUser.setTo((User) getIntent().getSerializableExtra("upperUser"));
		setTitleText(upperUser.getNickname() + " 上传的视频");
		ApiClient.get(NetUserInfoResult.getInterfaceName(upperUser.getUid()), NetUserInfoResult.class, null, new UserInfoCallback(this));
		userHeader = new UserCenterHeader();
		// Binding the intent data now shows the header and follow button before the info request
		// returns.
		userHeader.bindUserInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatisticsHelper.logEvent(this, R.string.EnterVideoDetail_fromUserProfile);
		startActivity(IjkVideoDetailActivity.newIntent(this, videos.get(position - listView.getHeaderViewsCount()), upperUser));
	}

	@Override
	public void onFinishClick() {

		// Without a logged-in user the viewer is sent to login and no request is made.
		if(LoginManager.getCurrentUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			ToastUtils.showToast(R.string.toast_need_login);
		}
		else {
			FollowCallback followCallback = new FollowCallback(this);
			// When not following, this sends a POST with follow_uid; when following, it sends a
			// DELETE by uid. Either way FollowCallback flips the flag on success.
			if(!upperUser.isFucused()) {
				RequestParams postParameters = new RequestParams();
				postParameters.addBodyParameter("follow_uid", String.valueOf(upperUser.getUid()));
				Log.i(tag, "" + upperUser.getUid());
				ApiClient.post(NetFollowResult.getFollowInterfaceName(), NetFollowResult.class, postParameters, followCallback);
			}
			else {
				ApiClient.delete(NetFollowResult.getUnfollowInterfaceName(upperUser.getUid()), NetFollowResult.class, null, followCallback);
			}
		}
	}
	
	class UserCenterHeader implements View.OnClickListener {
		private View headerView;
		private TextView followingText;
		private TextView followerText;
		private TextView videoCountText;
		private RoundImageView avatarView;
		private TextView nameText;
		private TextView signText;
		private boolean headerAdded = false;

		/**
		 * Inflates the header with listView as the parent for layout params, without attaching it,
		 * so listView must already be set.
		 */
		private UserCenterHeader() {
			headerView = getLayoutInflater().inflate(R.layout.user_center_topview, listView, false);
			followingText = (TextView) headerView.findViewById(R.id.userCenter_followes);
			followerText = (TextView) headerView.findViewById(R.id.userCenter_followers);
			videoCountText = (TextView) headerView.findViewById(R.id.userCenter_videos);
			avatarView = (RoundImageView) headerView.findViewById(R.id.userCenter_head);
			nameText = (TextView) headerView.findViewById(R.id.userCenter_name);
			signText = (TextView) headerView.findViewById(R.id.userCenter_sign);
			headerView.findViewById(R.id.userCenter_followers_handler).setOnClickListener(this);
			headerView.findViewById(R.id.userCenter_followes_handler).setOnClickListener(this);
			headerView.findViewById(R.id.userCenter_videos_handler).setOnClickListener(this);
		}

		/**
		 * Runs from initUpperFromIntent and again from UserInfoCallback, so it must be repeatable.
		 * Fields are overwritten each time, but the header view is added only the first time.
		 */
		final void bindUserInfo() {
			avatarView.setImageUrl(upperUser.getAvatar(), VolleyHelper.getImageLoader());
			nameText.setText(upperUser.getNickname());
			signText.setText(upperUser.getIntroduce());
			followingText.setText("" + upperUser.getIdol_num());
			followerText.setText("" + upperUser.getFans_num());
			videoCountText.setText("" + upperUser.getVideo_num());
			Log.i(tag, "" + String.valueOf(upperUser));
			
			// The follow state also sets the finish button's color and label.
			showFinishButton().setTextColor(upperUser.isFucused() ? 1713277157 : -14776091);
			setFinishButtonText(upperUser.isFucused() ? "已关注" : "关注", UppersVideoActivity.this);
			
			if(!headerAdded) {
				listView.addHeaderView(headerView, null, false);
			}
			headerAdded = true;
		}

		@Override
		public void onClick(View v) {
			// The header handlers have no action.
		}
	}
}
