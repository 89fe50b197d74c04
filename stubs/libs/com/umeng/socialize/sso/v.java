// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

/** Obfuscated name of UMQQSsoHandler. */
public class v extends UMQQSsoHandler {
  public v(Activity activity, String appId, String appKey) {
    super(activity, appId, appKey);
  }
}
