// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.bean;

/** Second obfuscated name of SHARE_MEDIA, with the same constants as q. */
public interface p extends q {
}
