/*
 * Holds one play URL, read by its getter and shown by toString.
 */
package com.ralreno.bean;

/**
 * 一种清晰度的播放信息
 */
public class VideoPlayBaseInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "VideoPlayBaseInfo{url='" + url + "'}";
    }
}
