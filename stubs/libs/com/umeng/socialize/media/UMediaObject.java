// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

/** A shared media item, by URL. */
public abstract class UMediaObject {
  final String url;

  UMediaObject(String url) {
    this.url = url;
  }
}
