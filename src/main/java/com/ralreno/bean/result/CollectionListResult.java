/*
 * Holds one page of collected videos as a list of VideoDetailInfo; the nested NetResult subtype
 * carries this holder as its payload and builds the paged request path.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 收藏视频列表返回结果实体
 */
public class CollectionListResult {

    private List<VideoDetailInfo> list;

    public List<VideoDetailInfo> getList() {
        return list;
    }

    public void setList(List<VideoDetailInfo> list) {
        this.list = list;
    }

    /**
     * 收藏视频列表
     */
    public static class NetCollectionResult extends NetResult<CollectionListResult> {
        public final static int requestMethod = 0;

        private final static String interfaceName = "/user/collectionList/";

        /**
         * The page number is appended with no separator, so page 2 gives "/user/collectionList/2".
         */
        public static String getInterfaceNameByPage(int page) {
            return interfaceName + page;
        }
    }
}
