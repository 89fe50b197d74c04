// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.controller;

/** Obfuscated name of UMServiceFactory. */
public class d {
  public static UMSocialService a(String descriptor) {
    return UMServiceFactory.getUMSocialService(descriptor);
  }
}
