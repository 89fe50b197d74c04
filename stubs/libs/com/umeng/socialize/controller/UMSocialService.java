// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
// Sign-in answers at once for the chosen platform with a uid derived from it; shares report success.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.af;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
  private static final int STATUS_OK = 200;
  private final Config config = new Config();
  /** Contents set by a(BaseShareContent), newest last. */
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

  public Config c() {
    return config;
  }

  /** setShareMedia. */
  public void a(BaseShareContent content) {
    shareContents.add(content);
  }

  public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
    if (listener != null) {
      listener.onStart();
      post(() -> listener.onComplete(STATUS_OK));
    }
  }

  /** deleteOauth under its obfuscated name. */
  public void a(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
    deleteOauth(context, platform, listener);
  }

  /** doOauthVerify: start, then complete with the platform's uid. */
  public void a(Context context, final q platform, final SocializeListeners.UMAuthListener listener) {
    listener.a(platform);
    post(() -> {
      Bundle values = new Bundle();
      values.putString("uid", uidOf((SHARE_MEDIA) platform));
      listener.a(values, platform);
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

  /** postShare: the share is reported done. */
  public void a(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
    if (listener != null) {
      listener.onStart();
      post(() -> listener.onComplete(platform, STATUS_OK));
    }
  }

  /** SocializeConfig: the stand-in signs in without a client app, so no SSO handler awaits a result. */
  public static class Config {
    /** setSsoHandler. */
    public void a(af handler) {
    }

    /** setPlatforms. */
    public void a(SHARE_MEDIA... platforms) {
    }

    /** getSsoHandler for an activity result. */
    public af a(int requestCode) {
      return null;
    }
  }
}
