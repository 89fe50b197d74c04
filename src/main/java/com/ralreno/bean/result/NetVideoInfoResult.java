/*
 * Response type whose payload is a single VideoDetailInfo; the path getter returns the fixed path
 * with no video id appended.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

/**
 * 视频详情
 */
public class NetVideoInfoResult extends NetResult<VideoDetailInfo> {

	private static final String interfaceName = "/video";

	public static String getInterfaceNameByVideoId() {
		return interfaceName;
	}
}
