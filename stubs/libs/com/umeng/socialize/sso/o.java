// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.sso;

/** Obfuscated name of SinaSsoHandler. */
public class o extends SinaSsoHandler {
}
