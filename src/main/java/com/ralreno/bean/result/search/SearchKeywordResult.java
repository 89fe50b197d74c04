package com.ralreno.bean.result.search;

import com.ralreno.bean.Game;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NetResult;

import java.util.List;

public class SearchKeywordResult {
	public List<VideoDetailInfo> list;
	/**
	 * Shown beneath both the game and the user search result lists.
	 */
	public List<VideoDetailInfo> recommend;
	public List<Game> game;
	public List<User> author;

	/**
	 * The pager's tab labels are built from these counts, not from the list sizes.
	 */
	public SearchCounter counter;

	public class SearchCounter {
		public int list;
		public int author;
		public int game;
	}

	public static class NetSearchKeywordResult extends NetResult<SearchKeywordResult> {
		private static final String interfaceName = "/search/keyword";

		public static String getInterfaceName() {
			return interfaceName;
		}
	}

}
