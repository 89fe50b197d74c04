/*
 * Holds a list of watch history entries and nests the response type carrying it, whose path
 * matches the one NetSubmitWatchHistoryResult uses.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.WatchHistory;

import java.util.List;

public class WatchHistoryResult{
	public List<WatchHistory> list;

	public static class NetWatchHistoryResult extends NetResult<WatchHistoryResult> {

		private static final String interfaceName = "/user/history";

		public static String getInterfaceName() {
			return interfaceName;
		}
	}
}
