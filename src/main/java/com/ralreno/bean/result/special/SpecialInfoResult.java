package com.ralreno.bean.result.special;

import java.util.List;

public class SpecialInfoResult {
    public String image;
    public String name;
    public List<SpecialInfo> list;

    /**
     * Leaves out name, so logs show only image and list.
     */
    @Override
    public String toString() {
        return "SpecialInfoResult{" +
                "image='" + image + '\'' +
                ", list=" + list +
                '}';
    }
}
