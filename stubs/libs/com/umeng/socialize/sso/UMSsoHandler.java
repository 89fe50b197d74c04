// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Base of the SSO handlers. */
public class UMSsoHandler {
  /** Nothing to register, as no client app is involved. */
  public void addToSocialSDK() {
  }

  public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
  }
}
