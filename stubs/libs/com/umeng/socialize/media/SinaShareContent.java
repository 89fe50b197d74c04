// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
