// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.af;

public class UMWXHandler extends af {
  boolean toCircle;

  public UMWXHandler(Context context, String appId, String appSecret) {
  }

  /** setToCircle: this handler serves WeChat Moments. */
  public void d(boolean toCircle) {
    this.toCircle = toCircle;
  }
}
