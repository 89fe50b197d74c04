/*
 * Response type whose payload is a SubjectVideoListResult; its path is a public constant with no
 * getter.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 分区下的视频列表
 */
public class NetSubjectVideoListResult extends NetResult<SubjectVideoListResult> {

    public final static String interfaceName = "/video/type/videos";

}
