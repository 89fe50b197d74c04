// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.exception;

/** Error reported to an auth listener. */
public class SocializeException extends Exception {
}
