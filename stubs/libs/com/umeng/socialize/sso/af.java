// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Base of the SSO handlers (UMSsoHandler). */
public class af {
  /** addToSocialSDK: nothing to register, as no client app is involved. */
  public void d() {
  }

  /** authorizeCallBack. */
  public void a(int requestCode, int resultCode, Intent data) {
  }
}
