// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.q;

import java.util.Map;

public class SocializeListeners {
  /** OAuth listener: a(q) start, a(Bundle, q) complete, a(a_2, q) error, b(q) cancel. */
  public interface UMAuthListener {
    void a(q platform);

    void a(Bundle values, q platform);

    void a(com.umeng.socialize.e.a_2 error, q platform);

    void b(q platform);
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
