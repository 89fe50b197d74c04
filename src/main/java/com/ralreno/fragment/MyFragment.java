/*
 * Drives the personal-center screen: a header showing the signed-in user's avatar, nickname and
 * introduction, or a login prompt. Below it are rows that open profile editing, favorites,
 * following, feedback, settings, sharing and logout. updateUserInfo rebuilds the header whenever
 * LoginManager reports a user change through onUserChanged, and after any child activity returns
 * RESULT_OK. The fragment registers as a LoginManager listener once its views are bound and
 * unregisters when its view is destroyed, so callbacks only arrive while the view fields are
 * valid. The favorites and following rows require a current user and show a toast otherwise.
 */
package com.ralreno.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.bean.User;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.kuangwantv.EditProfileActivity;
import com.ralreno.kuangwantv.FeedbackActivity;
import com.ralreno.kuangwantv.LoginActivity;
import com.ralreno.kuangwantv.MyCollectionActivity;
import com.ralreno.kuangwantv.MyFollowingActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.SettingsActivity;
import com.ralreno.util.LoginManager;
import com.ralreno.util.SharePopupWindow;
import com.ralreno.util.StatisticsFragment;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ToastUtils;
import com.ralreno.util.ViewFinder;
import com.ralreno.view.RoundImageView;

public class MyFragment extends StatisticsFragment implements View.OnClickListener, LoginManager.LoginStateListener {

    private View loginView;
    private View logoutView;
    private RoundImageView avatarView;
    private TextView signView;
    private TextView nameView;
    private final String logTag = "KW_" + getClass().getSimpleName();
    /**
     * Request codes for the login and profile-edit screens; onActivityResult acts on RESULT_OK
     * without checking which of the two returned.
     */
    private final int loginRequestCode = 1;
    private final int editProfileRequestCode = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initMoreButtons(view);
        // The header starts in the logged-out layout and switches only when a user arrives through
        // onUserChanged or an OK activity result.
        showLoggedOutState();

        // Registered after initViews so a callback never meets null view fields; the matching
        // removal is in onDestroyView.
        LoginManager.addListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown with a user signed in, the avatar URL is cleared and
        // then set again from the current user. The nickname and introduction are not refreshed
        // here.
        if (!hidden && LoginManager.getCurrentUser() != null) {
            avatarView.setImageUrl(null, VolleyHelper.getImageLoader());
            avatarView.setImageUrl(LoginManager.getCurrentUser().getAvatar(), VolleyHelper.getImageLoader());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away keeps later login changes from updating views of
        // a destroyed layout.
        LoginManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login and profile edit end here; re-reading LoginManager shows the new data, and a
        // null user falls back to the logged-out layout.
        if (resultCode == Activity.RESULT_OK) {
            updateUserInfo(LoginManager.getCurrentUser());
        }
    }

    private void initViews(View view) {
        avatarView = (RoundImageView) view.findViewById(R.id.myFragment_headIcon);
        nameView = (TextView) view.findViewById(R.id.myFragment_name);
        signView = (TextView) view.findViewById(R.id.myFragment_sign);
        logoutView = view.findViewById(R.id.myFragment_logout);
        loginView = view.findViewById(R.id.myFragment_login);

        view.findViewById(R.id.myFragment_my).setOnClickListener(this);
        view.findViewById(R.id.myFragment_favorites).setOnClickListener(this);
        view.findViewById(R.id.myFragment_following).setOnClickListener(this);
        view.findViewById(R.id.myFragment_feedback).setOnClickListener(this);
        view.findViewById(R.id.myFragment_settings).setOnClickListener(this);
        view.findViewById(R.id.myFragment_share).setOnClickListener(this);
        view.findViewById(R.id.myFragment_logout).setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    private void initMoreButtons(View view) {
        ViewFinder.bindMoreButton(getActivity(), view, R.id.myFragment_followingMore);
        ViewFinder.bindMoreButton(getActivity(), view, R.id.myFragment_favoritesMore);
        ViewFinder.bindMoreButton(getActivity(), view, R.id.myFragment_feedbackMore);
        ViewFinder.bindMoreButton(getActivity(), view, R.id.myFragment_settingsMore);
        ViewFinder.bindMoreButton(getActivity(), view, R.id.myFragment_myMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myFragment_my:
                // The header row serves two purposes. With a user it opens profile editing, and
                // without one it opens login. Both start for a result so the header can refresh on
                // return.
                if (LoginManager.getCurrentUser() != null) {
                    StatisticsHelper.logEvent(getActivity(), R.string.EnterProfileEdit_fromMyCenter);
                    startActivityForResult(new Intent(getActivity(), EditProfileActivity.class), editProfileRequestCode);
                } else {
                    StatisticsHelper.logEvent(getActivity(), R.string.EnterLogin_fromMyCenter);
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), loginRequestCode);
                }
                break;
            case R.id.myFragment_favorites:
                // The inner break leaves the switch right after the toast, so no activity starts
                // without a signed-in user.
                if (LoginManager.getCurrentUser() == null) {
                    ToastUtils.showToast(R.string.toast_need_login);
                    break;
                } else {
                    StatisticsHelper.logEvent(getActivity(), R.string.EnterMyFavoriteList_fromMyCenter);
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }
                break;
            case R.id.myFragment_following:
                if (LoginManager.getCurrentUser() == null) {
                    ToastUtils.showToast(R.string.toast_need_login);
                    break;
                } else {
                    StatisticsHelper.logEvent(getActivity(), R.string.EnterMyFollow_fromMyCenter);
                    startActivity(new Intent(getActivity(), MyFollowingActivity.class));
                }
                break;
            case R.id.myFragment_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.myFragment_settings:
                StatisticsHelper.logEvent(getActivity(), R.string.EnterSetting_fromMyCenter);
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.myFragment_share:
                new SharePopupWindow(getActivity()).show();
                break;
            case R.id.myFragment_logout:
                StatisticsHelper.logEvent(getActivity(), R.string.LoginOut);
                // Only LoginManager state changes here; this branch does not alter the header
                // views directly.
                logout();
                break;
        }
    }

    private void logout() {
        LoginManager.logout();
    }

    @Override
    public void onUserChanged(User user) {
        updateUserInfo(user);
    }

    /**
     * A null user means logged out and delegates to showLoggedOutState. Otherwise the avatar is
     * cleared and reloaded, the texts are filled, and visibility is set so the name, introduction
     * and logout row show and the login prompt hides.
     */
    private void updateUserInfo(User user) {
        if (user != null) {
            Log.i(logTag, "已登陆用户的头像 " + user.getAvatar());
            avatarView.setImageUrl(null, VolleyHelper.getImageLoader());
            avatarView.setImageUrl(user.getAvatar(), VolleyHelper.getImageLoader());
            nameView.setText(user.getNickname());
            signView.setText(user.getIntroduce());
            nameView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
        } else {
            showLoggedOutState();
        }
    }

    private void showLoggedOutState() {
        logoutView.setVisibility(View.GONE);
        signView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);

        loginView.setVisibility(View.VISIBLE);

        // The default head icon is shown at once and is also set as the default and error image,
        // so later URL loads display it until they succeed.
        avatarView.setImageResource(R.mipmap.default_head_icon);
        avatarView.setDefaultImageResId(R.mipmap.default_head_icon);
        avatarView.setErrorImageResId(R.mipmap.default_head_icon);
    }
}
