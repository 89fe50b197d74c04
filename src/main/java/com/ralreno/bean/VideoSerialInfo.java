/*
 * A series' id and name as a Parceler-parcelable value with getters only.
 */
package com.ralreno.bean;

import org.parceler.Parcel;

/**
 * 视频系列：id 用于获取系列的视频列表，name 为页面标题
 */
@Parcel
public class VideoSerialInfo {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
