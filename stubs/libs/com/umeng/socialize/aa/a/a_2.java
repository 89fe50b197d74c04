// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.aa.a;

import android.content.Context;

import com.umeng.socialize.weixin.controller.UMWXHandler;

/** Obfuscated name of UMWXHandler. */
public class a_2 extends UMWXHandler {
  public a_2(Context context, String appId, String appSecret) {
    super(context, appId, appSecret);
  }
}
