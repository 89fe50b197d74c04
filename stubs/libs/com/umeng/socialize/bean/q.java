// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.bean;

/** Obfuscated name of SHARE_MEDIA: every q is a SHARE_MEDIA, so (SHARE_MEDIA) q always holds. */
public interface q {
  SHARE_MEDIA QQ = SHARE_MEDIA.QQ;
  SHARE_MEDIA SINA = SHARE_MEDIA.SINA;
  SHARE_MEDIA WEIXIN = SHARE_MEDIA.WEIXIN;
}
