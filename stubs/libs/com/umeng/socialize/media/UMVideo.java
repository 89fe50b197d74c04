// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {
  String title;
  String thumb;

  public UMVideo(String url) {
    super(url);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }
}
