/*
 * Holds a list of VideoDetailInfo entries with accessors and a toString, plus a nested NetResult
 * subtype whose static fields give request path and method.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

public class SubjectVideoListResult {
	/**
	 * 视频列表
	 */
	public List<VideoDetailInfo> list;

	@Override
	public String toString() {
		return "SubjectVideoListResult{" +
				"list=" + list +
				'}';
	}

	public List<VideoDetailInfo> getList() {
		return list;
	}

	public void setList(List<VideoDetailInfo> list) {
		this.list = list;
	}

	public static class NetVideoListResult extends NetResult<VideoListResult> {

		/**
		 * Public, unlike the private path field in SubjectListResult, so callers read it directly
		 * with no getter.
		 */
		public static final String interfaceName = "/subject/info";
		public static final int requestMethod = 0;
	}
}
