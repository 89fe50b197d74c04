// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
// Sign-in answers at once for the chosen platform with a uid derived from it; shares report success.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
  private static final int STATUS_OK = 200;
  private final Config config = new Config();
  /** Contents set by setShareMedia, newest last. */
  final List<BaseShareContent> shareContents = new ArrayList<>();

  UMSocialService() {
  }

  /** The same platform always gives the same uid. */
  static String uidOf(SHARE_MEDIA platform) {
    return "uid_" + platform.name().toLowerCase(Locale.US);
  }

  private static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }

  public Config getConfig() {
    return config;
  }

  public void setShareMedia(BaseShareContent content) {
    shareContents.add(content);
  }

  public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
    if (listener != null) {
      listener.onStart();
      post(() -> listener.onComplete(STATUS_OK));
    }
  }

  /** Starts, then completes with the platform's uid. */
  public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
    listener.onStart(platform);
    post(() -> {
      Bundle values = new Bundle();
      values.putString("uid", uidOf(platform));
      listener.onComplete(values, platform);
    });
  }

  /** Keys as each platform names them: Sina and QQ screen_name, WeChat nickname/sex/headimgurl. */
  public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
    listener.onStart();
    post(() -> {
      Map<String, Object> info = new HashMap<>();
      String name = platform.name() + "用户";
      info.put("uid", uidOf(platform));
      info.put("screen_name", name);
      info.put("nickname", name);
      info.put("gender", platform == SHARE_MEDIA.QQ ? "男" : "1");
      info.put("sex", "1");
      info.put("introduce", "");
      info.put("profile_image_url", "");
      info.put("headimgurl", "");
      listener.onComplete(STATUS_OK, info);
    });
  }

  /** The share is reported done. */
  public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
    if (listener != null) {
      listener.onStart();
      post(() -> listener.onComplete(platform, STATUS_OK));
    }
  }

  /** SocializeConfig: the stand-in signs in without a client app, so no SSO handler awaits a result. */
  public static class Config {
    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    /** The handler awaiting an activity result. */
    public UMSsoHandler getSsoHandler(int requestCode) {
      return null;
    }
  }
}
