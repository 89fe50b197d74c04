/*
 * Response type whose payload is a SubjectListResult, with a fixed path for the video types
 * request.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.Subject;

import java.util.List;

public class NetSubjectListResult extends NetResult<SubjectListResult>{

    private static final String interfaceName = "/video/types";

    public static String getInterfaceName() {
        return interfaceName;
    }

}
