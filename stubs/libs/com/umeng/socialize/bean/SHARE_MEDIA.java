// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.bean;

/** The share and sign-in platforms. Also reached as p and q, the obfuscated names of this type. */
public enum SHARE_MEDIA implements p {
  QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, FACEBOOK, TWITTER
}
