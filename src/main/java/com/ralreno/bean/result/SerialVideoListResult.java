/*
 * Holds a list of videos and nests the response type whose payload it is; that type exposes its
 * path as a public constant.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

public class SerialVideoListResult {

	public List<VideoDetailInfo> list;

	public static class NetSerialVideoListResult extends NetResult<SerialVideoListResult> {

		public final static String interfaceName = "/serial/info";

	}

}
