/*
 * Response type whose payload is a list of videos; the path is the base plus the page number, so
 * page 2 gives "/user/collectionList/2".
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

public class NetCollectionListResult extends NetResult<List<VideoDetailInfo>> {
    private static final String interfaceName = "/user/collectionList/";

    public static String getInterfaceNameByPage(int page) {
        return interfaceName + page;
    }
}
