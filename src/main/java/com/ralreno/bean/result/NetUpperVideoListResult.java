/*
 * Response type whose payload is a list of videos; the path getter returns the fixed path as is,
 * with nothing appended.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 用户的视频列表
 */
public class NetUpperVideoListResult extends NetResult<List<VideoDetailInfo>> {

	private static final String interfaceName = "/user/video";

	public static String getInterfaceNameByPage() {
		return interfaceName;
	}
}
