/*
 * Keeps the process-wide third-party login state in static fields: the current User, a set of
 * listeners, and a SharedPreferences record holding the platform id and uid. loginThirdPlatform
 * either replays the saved platform and uid straight to the server, or first asks the Umeng social
 * service for profile data through authorize, whose listener then builds the request.
 * postThirdLogin sends the POST, and on success ThirdLoginCallback calls saveLogin, which stores
 * the login and notifies listeners. setContext must run first, because every preferences read or
 * write and every Umeng call uses appContext.
 */
package com.ralreno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.User;
import com.ralreno.bean.result.NetLogoutResult;
import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashSet;
import java.util.Set;

public class LoginManager {
  /**
   * ThirdLoginDataListener logs under this same tag.
   */
  static final String TAG = "KW_" + LoginManager.class.getSimpleName();

  /**
   * This is null until setContext runs, so calling logout, loginThirdPlatform or saveLogin with a
   * real platform id before then throws NullPointerException.
   */
  private static Context appContext;
  /**
   * LogoutCallback reads and writes this directly. Once it is set, saveLogin copies new data into
   * the same object, so anyone holding the reference sees the update.
   */
  static User currentUser;
  /**
   * A HashSet, so adding a listener twice keeps one entry; saveLogin and LogoutCallback both loop
   * over it.
   */
  static Set<LoginStateListener> listeners=new HashSet<>();

  /**
   * These ids are saved in preferences and sent as provider_id, so changing a value breaks logins
   * that are already saved.
   */
  public static final int PLATFORM_NONE = 0;
  public static final int PLATFORM_SINA = 1;
  public static final int PLATFORM_QQ = 2;
  public static final int PLATFORM_WEIXIN = 3;

  public static void setContext(Context context) {
    appContext = context;
    UserManage.init(context); // UserManage (account login) keeps its state here, in the one login
  }

  public static User getCurrentUser() {
    return currentUser;
  }

  /**
   * Writes preferences only for a real platform. A null uid leaves any earlier saved uid in place.
   * Listeners get the user that was passed in, not currentUser.
   */
  public static void saveLogin(int platformId, String uid, final User user) {
    if (platformId != PLATFORM_NONE) {
      SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

      editor.putInt(PREF_PLATFORM_ID, platformId);

      if (uid != null) {
        editor.putString(PREF_LOGIN_UID, uid);
      }
      editor.apply();
      editor.commit();
    }

    // The first login adopts the object itself; later logins overwrite its fields through setTo.
    if (currentUser == null) {
      currentUser = user;
    } else {
      currentUser.setTo(user);
    }

    for (final LoginStateListener listener : listeners) {
      listener.onUserChanged(user);
    }
  }


  /**
   * Clears the Umeng authorisation and the preferences at once, without waiting for the server.
   * currentUser is cleared, and listeners are told, only when LogoutCallback gets a successful
   * reply.
   */
  public static void logout() {
    Log.d(TAG, "登出账号");
    ApiClient.get(NetLogoutResult.getInterfaceName(), NetLogoutResult.class, null,new LogoutCallback());
    // 删除授权信息
    umSocialService.deleteOauth(appContext, com.umeng.socialize.bean.SHARE_MEDIA.SINA, null);
    umSocialService.deleteOauth(appContext, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, null);
    umSocialService.deleteOauth(appContext, com.umeng.socialize.bean.SHARE_MEDIA.QQ, null);

    // Clearing removes both the platform id and the uid, so a later quick login reads
    // PLATFORM_NONE and returns early.
    SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    editor.clear();
    editor.commit();
    editor.apply();
  }

  /**
   * Replays the current user right away, so a listener that registers after login still gets the
   * state.
   */
  public static void addListener(final LoginStateListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }

    if (currentUser != null && listener != null) {
      listener.onUserChanged(currentUser);
    }
  }

  public static void removeListener(final LoginStateListener listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  public interface LoginStateListener {
    public void onUserChanged(User user);
  }

  /**
   * The one Umeng service instance that both authorize and logout use.
   */
  private static UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
  private static final String PREFS_NAME = "loginInfoPreferences";

  private static final String PREF_LOGIN_UID = "login_uid";
  private static final String PREF_PLATFORM_ID = "third_login_platform_id";

  /**
   * A null platform means quick login from preferences. For example, a saved id of 2 selects QQ
   * and posts the saved uid without asking Umeng. An unknown platform, or a saved PLATFORM_NONE,
   * returns without ever calling the callback.
   */
  public static void loginThirdPlatform(com.umeng.socialize.bean.SHARE_MEDIA platform, String uid, ApiClient.ResultCallback<NetThirdLoginResult> callback) {
    com.umeng.socialize.bean.SHARE_MEDIA platformLogin;
    int platformId = PLATFORM_NONE;
    final boolean usePrefPlatform =platform == null;
    if (usePrefPlatform) {// quickLogin
      platformLogin=null; // for first init
      platformId = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREF_PLATFORM_ID, PLATFORM_NONE);
      uid = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_LOGIN_UID, null);

      switch (platformId) {
        case PLATFORM_QQ:
          platformLogin = com.umeng.socialize.bean.SHARE_MEDIA.QQ;
          break;
        case PLATFORM_SINA:
          platformLogin = com.umeng.socialize.bean.SHARE_MEDIA.SINA;
          break;
        case PLATFORM_WEIXIN:
          platformLogin = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
          break;
        default:
          return ;
      }
    } else {
      switch (platform) {
        case QQ:
          platformId = PLATFORM_QQ;
          break;
        case SINA:
          platformId = PLATFORM_SINA;
          break;
        case WEIXIN:
          platformId = PLATFORM_WEIXIN;
          break;
        default:
          return ;
      }
    }

    // The quick path passes null params, so postThirdLogin builds only provider_id and
    // provider_uid itself.
    if (usePrefPlatform) {
      postThirdLogin(platformId, uid, null, callback);
    } else {
      if (platformId == PLATFORM_QQ || platformId == PLATFORM_SINA || platformId == PLATFORM_WEIXIN) {

        authorize(platformId, platform, uid, callback);
      }
    }
  }

  /**
   * getPlatformInfo reports back asynchronously to ThirdLoginDataListener, which sends the full
   * profile through postThirdLogin.
   */
  private static void authorize(final int platformId, com.umeng.socialize.bean.SHARE_MEDIA platform, final String uid, final ApiClient.ResultCallback<NetThirdLoginResult> callback) {
    Log.d(TAG, "登陆平台："+platformId+"，"+platform);
    umSocialService.getPlatformInfo(appContext, platform, new ThirdLoginDataListener(platformId, uid, callback));
  }

  /**
   * With null params it builds a minimal body, for example id 3 and uid "abc" give provider_id "3"
   * and provider_uid "abc". Params that are passed in are sent as they are, and providerUid then
   * only reaches saveLogin.
   */
  static void postThirdLogin(final int platformId, String providerUid, RequestParams params, final ApiClient.ResultCallback<NetThirdLoginResult> callback) {
    if (params==null) {
      params = new RequestParams();
      params.addBodyParameter("provider_id", "" + platformId);
      params.addBodyParameter("provider_uid", providerUid);
    }
    ApiClient.post(NetThirdLoginResult.getInterfaceName(), NetThirdLoginResult.class, params, new ThirdLoginCallback(callback, platformId,providerUid));
  }
}
