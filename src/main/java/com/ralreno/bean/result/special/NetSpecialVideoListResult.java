package com.ralreno.bean.result.special;

import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NetResult;

import java.util.List;

public class NetSpecialVideoListResult extends NetResult
    <List<VideoDetailInfo>> {

    /**
     * Fixed path; nothing such as a channel_id is appended here.
     */
    private static final String interfaceName = "/division/channel";

    public static String getInterfaceName() {
        return interfaceName;
    }
}
