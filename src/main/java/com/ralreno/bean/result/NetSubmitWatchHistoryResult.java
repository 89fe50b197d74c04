/*
 * Response type with an untyped payload; its path is the same one WatchHistoryResult's nested
 * response type uses.
 */
package com.ralreno.bean.result;

//提交播放记录
public class NetSubmitWatchHistoryResult extends NetResult<Object> {

	private static final String interfaceName = "/user/history";

	public static String getInterfaceName() {
		return interfaceName;
	}
}
