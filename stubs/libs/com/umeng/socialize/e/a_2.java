// Plain stand-in for the Umeng social SDK (sign-in and share), which no registry serves.
package com.umeng.socialize.e;

/** Error reported to an auth listener (SocializeException). */
public class a_2 extends Exception {
}
