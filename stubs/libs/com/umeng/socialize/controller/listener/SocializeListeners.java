// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
  public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(Bundle values, SHARE_MEDIA platform);

    void onError(SocializeException error, SHARE_MEDIA platform);

    void onCancel(SHARE_MEDIA platform);
  }

  public interface UMDataListener {
    void onStart();

    void onComplete(int status, Map<String, Object> info);
  }

  public interface SocializeClientListener {
    void onStart();

    void onComplete(int status);
  }

  public interface SnsPostListener {
    void onStart();

    void onComplete(SHARE_MEDIA platform, int status);
  }
}
