/*
 * Manages the app's single login, kept in two places: the in-memory user in
 * LoginManager.currentUser and a private SharedPreferences file holding the platform id, uid and a
 * cached profile. Account logins check the phone and email patterns and build an
 * "account:password" uid. Platform logins either reuse the stored id and uid, or run Umeng OAuth
 * through ThirdLoginAuthHandler. Both paths post to the server via postThirdLogin with a
 * ThirdLoginCallback. saveLoginState is the single write path: it updates preferences, the current
 * user and UserStore, then notifies the listeners. init must run before any other method, because
 * every method dereferences appContext or the Umeng service.
 */
package com.ralreno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.User;
import com.ralreno.bean.result.NetLogoutResult;
import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.ralreno.util.ApiClient.ResultCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

/**
 * 用户登录信息管理器
 * The current user, its listeners and the saved login are LoginManager's: one login for the app.
 */
public class UserManage {
	public static final String EMAIL_REGEX = "^[a-zA-Z0-9]+([\\._+-][a-zA-Z0-9]+)*[\\._+-]?@([a-zA-Z0-9-_+]{2,}\\.)+[a-zA-Z]{2,}$";
	/**
	 * Exactly eleven digits, the first of which is 1.
	 */
	public static final String PHONE_REGEX = "^1\\d{10}$";
	public static final String USERNAME_REGEX = "^[a-zA-Z0-9]{6,16}$";

	final static String LOG_TAG = "KW_" + UserManage.class.getSimpleName();

	private static final String PREFS_NAME = "loginInfoPreferences";
	private static final String KEY_THIRD_PLATFORM_ID = "third_login_platform_id";
	private static final String KEY_LOGIN_UID = "login_uid";
	private static final String KEY_PREVIOUS_NICKNAME = "previous_user_nickname";
	private static final String KEY_PREVIOUS_AVATAR = "previous_user_avatar";
	private static final String KEY_PREVIOUS_INTRODUCE = "previous_user_introduce";

	/**
	 * These ids are sent as provider_id and stored under KEY_THIRD_PLATFORM_ID. Zero is only ever
	 * a read default, because saveLoginState never writes PLATFORM_NONE.
	 */
	private static final int PLATFORM_NONE = 0;        // 表示用户未登录
	private static final int PLATFORM_SINA = 1;            // 表示微博登录
	private static final int PLATFORM_QQ = 2;                // 表示QQ登录
	private static final int PLATFORM_WEIXIN = 3;        // 表示微信登录
	private static final int TYPE_EMAIL = 10;        // 表示邮箱登录
	private static final int TYPE_PHONE = 11;        // 表示手机号登录


	/**
	 * Source-retained marker with no members; it documents that an int is one of the ids above,
	 * but nothing restricts the value.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Platform {
	}

	private static Context appContext;
	private static UMSocialService umengSocialService;

	public static void init(Context context) {
		appContext = context;

		umengSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	/**
	 * 加载用户用户信息，
	 * 调用本方法默认用户登陆过，或则不判断登陆情况下使用
	 *
	 * @return 返回用户信息
	 */
	@Nullable
	public static User loadSavedUser() {
		// A user already held in memory wins. Otherwise a User is rebuilt from the cached profile,
		// but only when both a platform id and a non-empty uid are stored. The rebuilt user is not
		// put into LoginManager.currentUser, so getUser keeps returning null.
		if (LoginManager.currentUser != null) {
			return LoginManager.currentUser;
		}

		final SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final String loginUid = preferences.getString(KEY_LOGIN_UID, null);
		if (preferences.getInt(KEY_THIRD_PLATFORM_ID, PLATFORM_NONE) != PLATFORM_NONE && !TextUtils.isEmpty(loginUid)) {
			User user = new User();

			final String avatarUrl = preferences.getString(KEY_PREVIOUS_AVATAR, null);
			final String nickname = preferences.getString(KEY_PREVIOUS_NICKNAME, null);
			final String introduce = preferences.getString(KEY_PREVIOUS_INTRODUCE, null);

			user.setAvatar(avatarUrl);
			user.setIntroduce(introduce);
			user.setNickname(nickname);

			return user;
		}
		return null;
	}

	/**
	 * 获取用户信息。返回为null事表示用户没有保存登录
	 *
	 * @return 获取用户信息，这个方法不会去取本地保存的登录信息
	 */
	@Nullable
	public static User getUser() {
		return LoginManager.currentUser;
	}

	/**
	 * Passing all nulls is exactly the case saveLoginState treats as logout.
	 */
	static void clearLogin() {
		saveLoginState(PLATFORM_NONE, null, null);
	}

	/**
	 * 保存登录信息
	 */
	static void saveLoginState(@Platform int platform, @Nullable String loginUid, @Nullable User user) {
		final SharedPreferences.Editor edit = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

		// The profile is written whenever a user is given, so updateUser refreshes the cache
		// without touching the platform id or uid.
		if (user != null) {
			edit.putString(KEY_PREVIOUS_AVATAR, user.getAvatar());
			edit.putString(KEY_PREVIOUS_INTRODUCE, user.getIntroduce());
			edit.putString(KEY_PREVIOUS_NICKNAME, user.getNickname());
		}
		// The stored platform id and uid are replaced only when both are given. Otherwise the
		// previous values stay.
		if (platform != PLATFORM_NONE && loginUid != null) {
			edit.putInt(KEY_THIRD_PLATFORM_ID, platform);
			edit.putString(KEY_LOGIN_UID, loginUid);
		}

		// Only the all-null combination clears preferences and Umeng authorizations. For example,
		// updateUser passes a user, so it never triggers this branch.
		if (platform == PLATFORM_NONE && loginUid == null && user == null) {
			// 说明是登出

			// 删除第三方平台登陆信息
			umengSocialService.deleteOauth(appContext, SHARE_MEDIA.SINA, null);
			umengSocialService.deleteOauth(appContext, SHARE_MEDIA.WEIXIN, null);
			umengSocialService.deleteOauth(appContext, SHARE_MEDIA.QQ, null);

			edit.clear();
		}

		edit.apply();

		// When both users exist, the held object is updated in place, so code keeping that
		// reference sees the new data. Otherwise the field is replaced, which sets it to null on
		// logout.
		if (LoginManager.currentUser != null && user != null) {
			LoginManager.currentUser.setTo(user);
		} else {
			LoginManager.currentUser = user;
		}

		UserStore.save(appContext, user);

		if (user != null) {
			ReceiverManager.getInstance().registerReceivers();
		}

		// Listeners run last, after preferences and the current user are updated, so a listener
		// that calls getUser sees the new state.
		for (LoginManager.LoginStateListener listener : LoginManager.listeners) {
			listener.onUserChanged(user);
		}
	}

	/**
	 * Callers' parameters are reused when supplied. The id is sent as its decimal text, so a phone
	 * login posts provider_id "11" and provider_uid "account:password".
	 */
	private static void postThirdLogin(@UserManage.Platform int platform, String loginUid,
	                                   RequestParams requestParams, ResultCallback<NetThirdLoginResult> callback) {
		if (requestParams == null) {
			requestParams = new RequestParams();
		}
		requestParams.addBodyParameter("provider_id", platform + "");
		requestParams.addBodyParameter("provider_uid", loginUid);
		// An account login's uid holds its password, so it is not saved for the next start.
		ApiClient.post(NetThirdLoginResult.getInterfaceName(), NetThirdLoginResult.class, requestParams,
				new ThirdLoginCallback(callback, platform == TYPE_EMAIL || platform == TYPE_PHONE ? PLATFORM_NONE : platform, loginUid));
	}

	/**
	 * 更新用户信息
	 * 必须用户是在已登陆情况下才能调用此方法
	 *
	 * @param newUser 用户需要更新的新数据，必须不为null
	 */
	public static void updateUser(@NonNull User newUser) {
		// updateUser requires a logged-in user. Passing PLATFORM_NONE and a null uid then limits
		// the change to the profile.
		if (LoginManager.currentUser == null) {
			throw new NullPointerException("必须用户已登陆情况下才能调用此方法\n"
					+ " the UserManage.user is null, you must be logined.");
		}
		saveLoginState(PLATFORM_NONE, null, newUser);
	}

	/**
	 * 登出
	 */
	public static void logout(ResultCallback<NetLogoutResult> callback) {
		// Only issues the request; what happens with its result is up to LogoutResponseHandler.
		Log.d(LOG_TAG, "登出账号");
		ApiClient.get(
				NetLogoutResult.getInterfaceName(), NetLogoutResult.class, null,
				new LogoutResponseHandler(callback));
	}


	/**
	 * UserManage用户登录状态变更回调函数接口
	 */
	public interface UserChangeListener extends LoginManager.LoginStateListener {
		/**
		 * 当用户的信息发生变化时，调用本方法
		 *
		 * @param user 用户的信息
		 */
		void onUserChanged(@Nullable User user);
	}

	/**
	 * Listeners are kept in LoginManager.listeners, which saveLoginState iterates on every change.
	 */
	public static void addListener(@NonNull UserChangeListener listener) {
		LoginManager.addListener(listener);
	}

	public static void removeListener(UserChangeListener listener) {
		LoginManager.removeListener(listener);
	}

	public static void autoLogin() {
		// A null platform selects the stored-credential path, with no callback to report the
		// outcome.
		loginWithPlatform(null, null, null); // 自动登录
	}

	/**
	 * 用手机号或邮箱登录
	 */
	public static void loginWithAccount(@NonNull final String account, @NonNull String password, @Nullable String nickName, ResultCallback<NetThirdLoginResult> resultCallback) {
		RequestParams requestParams = new RequestParams();
		// A nickname, together with gender "unknown", is sent only when one is supplied.
		if (nickName != null) {
			requestParams.addBodyParameter("nickname", nickName);
			requestParams.addBodyParameter("gender", "unknown");
		}

		// The phone pattern is tried before email. Any other account fails synchronously through
		// resultCallback, so that callback must not be null here.
		if (Pattern.matches(UserManage.PHONE_REGEX, account)) {
			// phone
			postThirdLogin(TYPE_PHONE, account + ":" + password, requestParams, resultCallback);

		} else if (Pattern.matches(UserManage.EMAIL_REGEX, account)) {
			// emil
			postThirdLogin(TYPE_EMAIL, account + ":" + password, requestParams, resultCallback);

		} else {
			resultCallback.onFailure(new IllegalArgumentException("用户账号不合法"), "");
		}
	}

	/**
	 * 使用第三方帐号认证登录。
	 * 如果 platform为null则，使用上次登录保存的授权平台和uid登录。
	 */
	public static void loginWithPlatform(@Nullable SHARE_MEDIA platform, @Nullable String uid, @Nullable ResultCallback<NetThirdLoginResult> callback) {
		final boolean isAuto = platform == null; //自动登陆
		final int platformId;
		if (isAuto) {
			// Auto login reads the stored id and uid. The three platform ids map to SHARE_MEDIA
			// values, email and phone leave platform null, and anything else, including the
			// absent-login default 0, returns without a callback.
			platformId = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_THIRD_PLATFORM_ID, PLATFORM_NONE);
			uid = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LOGIN_UID, null);
			switch (platformId) {
				case PLATFORM_QQ: {
					platform = SHARE_MEDIA.QQ;
					break;
				}
				case PLATFORM_SINA: {
					platform = SHARE_MEDIA.SINA;
					break;
				}
				case PLATFORM_WEIXIN: {
					platform = SHARE_MEDIA.WEIXIN;
					break;
				}
				case TYPE_EMAIL:case TYPE_PHONE:{
					break;
				}
				default:{
					return;
				}
			}
		} else {
			// Only QQ, WEIXIN and SINA are supported; other values return silently.
			switch (platform) {
				case QQ:
					platformId = PLATFORM_QQ;
					break;
				case WEIXIN:
					platformId = PLATFORM_WEIXIN;
					break;
				case SINA:
					platformId = PLATFORM_SINA;
					break;
				default:
					return;
			}
		}

		// Auto login posts the stored uid directly without a new authorization, whereas an
		// explicit platform login goes through OAuth first.
		if (isAuto) { // 自动登陆
			postThirdLogin(platformId, uid, null, callback);

		} else if (platformId == PLATFORM_QQ || platformId == PLATFORM_SINA || platformId == PLATFORM_WEIXIN) {
			authorizePlatform(platformId, platform, uid, callback);
		}
	}


	private static void authorizePlatform(final int platformId, final SHARE_MEDIA platform, final String uid,
	                                      final ResultCallback<NetThirdLoginResult> callback) {
		Log.d(LOG_TAG, "登陆平台：" + platformId + "，" + platform);
		// Completing the login, including the server post, is left to ThirdLoginAuthHandler, which
		// carries the uid, id and callback.
		umengSocialService.doOauthVerify(appContext, platform, new ThirdLoginAuthHandler(uid, platformId, callback));
	}

}
