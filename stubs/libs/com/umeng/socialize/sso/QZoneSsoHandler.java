// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
  public QZoneSsoHandler(Activity activity, String appId, String appKey) {
  }
}
