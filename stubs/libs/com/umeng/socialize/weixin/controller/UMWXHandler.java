// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
  boolean toCircle;

  public UMWXHandler(Context context, String appId, String appSecret) {
  }

  /** This handler serves WeChat Moments. */
  public void setToCircle(boolean toCircle) {
    this.toCircle = toCircle;
  }
}
