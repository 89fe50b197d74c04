// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
  public UMImage(Context context, String url) {
    super(url);
  }
}
