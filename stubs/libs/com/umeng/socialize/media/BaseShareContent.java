// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

/** One platform's share content: title, text, target URL and media. */
public abstract class BaseShareContent {
  String title;
  String text;
  String targetUrl;
  UMediaObject media;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setShareContent(String text) {
    this.text = text;
  }

  public void setTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
  }

  public void setShareMedia(UMediaObject media) {
    this.media = media;
  }
}
