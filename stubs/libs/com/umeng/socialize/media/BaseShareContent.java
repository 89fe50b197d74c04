// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

/** One platform's share content: b title, e text, c target URL, a media. */
public abstract class BaseShareContent {
  String title;
  String text;
  String targetUrl;
  UMediaObject media;

  public void b(String title) {
    this.title = title;
  }

  public void e(String text) {
    this.text = text;
  }

  public void c(String targetUrl) {
    this.targetUrl = targetUrl;
  }

  public void a(UMediaObject media) {
    this.media = media;
  }
}
