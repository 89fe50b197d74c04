package com.ralreno.bean.result.special;

import com.ralreno.bean.result.NetResult;

public class NetSpecialInfoResult extends NetResult<SpecialInfoResult>{

    private static final String interfaceName = "/division/info";

    /**
     * Takes no page argument; the path is returned unchanged.
     */
    public static String getInterfaceNameByPage() {
        return interfaceName;
    }
}
