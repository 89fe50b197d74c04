/*
 * Holds the videos returned for a game, and nests the response type that carries this holder as
 * its payload together with that request's fixed path.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 游戏下的视频列表
 */
public class GameVideoListResult {
    public List<VideoDetailInfo> list;

    public List<VideoDetailInfo> getList() {
        return list;
    }

    public static class NetGameVideoListResult extends NetResult<GameVideoListResult> {
        private static final String interfaceName = "/game/info";

        public static String getInterfaceName() {
            return interfaceName;
        }
    }
}
