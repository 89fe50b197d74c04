// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
  public UMQQSsoHandler(Activity activity, String appId, String appKey) {
  }
}
