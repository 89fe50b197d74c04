/*
 * Holds the videos found for a tag and nests the response type carrying this holder; that type's
 * path is a public constant rather than a getter.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 根据tag获取视频列表的返回数据
 */
public class TagVideoListResult {

	public List<VideoDetailInfo> list;

	public static class NetTagVideoListResult extends NetResult<TagVideoListResult> {

		public final static String interfaceName = "/tag/info";

	}
}
