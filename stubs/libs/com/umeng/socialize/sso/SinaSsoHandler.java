// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
