// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
  String title;
  String thumb;

  public UMVideo(String url) {
    super(url);
  }

  /** setTitle. */
  public void b(String title) {
    this.title = title;
  }

  /** setThumb. */
  public void c(String thumb) {
    this.thumb = thumb;
  }
}
