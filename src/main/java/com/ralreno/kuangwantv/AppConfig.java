/*
 * Holds fixed build constants: debug off, a release build type, an apk artifact, and the version
 * code and name.
 */
package com.ralreno.kuangwantv;

public final class AppConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.ralreno.kuangwantv";
	public static final String BUILD_TYPE = "release";
	public static final String ARTIFACT_TYPE = "apk";
	public static final int VERSION_CODE = 9;
	public static final String VERSION_NAME = "1.1.1";
}
