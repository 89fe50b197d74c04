/*
 * Holds a list of notifications and nests two response types that share one path: one whose
 * payload is this holder, and one named for marking notifications read, whose payload is untyped.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.Notify;

import java.util.List;

public class NotifyResult {
	public List<Notify> list;

	public static class NetNotifyResult extends NetResult<NotifyResult> {

		private static final String interfaceName = "/user/notification";

		public static String getInterfaceName() {
			return interfaceName;
		}
	}

	public static class NetMarkReadNotifyResult extends NetResult<Object> {

		private static final String interfaceName = "/user/notification";

		public static String getInterfaceName() {
			return interfaceName;
		}
	}

}
