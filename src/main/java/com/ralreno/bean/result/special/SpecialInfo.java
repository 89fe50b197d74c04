package com.ralreno.bean.result.special;

/**
 * One named channel inside a SpecialInfoResult list.
 */
public class SpecialInfo {
    public String name;
    public int channel_id;

    @Override
    public String toString() {
        return "SpecialInfo{" +
                "name='" + name + '\'' +
                ", channel_id=" + channel_id +
                '}';
    }
}
