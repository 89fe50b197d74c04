// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
  private static final Map<String, UMSocialService> services = new HashMap<>();

  /** One service per descriptor, as the SDK keeps it. */
  public static synchronized UMSocialService getUMSocialService(String descriptor) {
    UMSocialService service = services.get(descriptor);
    if (service == null) {
      service = new UMSocialService();
      services.put(descriptor, service);
    }
    return service;
  }
}
