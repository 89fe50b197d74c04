// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.bean;

/** The share and sign-in platforms. */
public enum SHARE_MEDIA {
  QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, FACEBOOK, TWITTER
}
