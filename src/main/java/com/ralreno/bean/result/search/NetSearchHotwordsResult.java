package com.ralreno.bean.result.search;

import com.ralreno.bean.result.NetResult;

import java.util.List;

/**
 * The payload is a bare list of strings, not a wrapper with a list field.
 */
public class NetSearchHotwordsResult extends NetResult<List<String>>{

    private static final String interfaceName = "/search/hotwords";

    public static String getInterfaceName() {
        return interfaceName;
    }

}
