// Stand-in for the Tencent player SDK's VideoInfo, which no registry serves; members as this app
// uses them.
package com.tencent.qcload.playersdk.util;

/** One playable source of a video: its address, a quality label and its container type. */
public class VideoInfo {
    public String url;
    public String description;
    public VideoType type;

    public enum VideoType {
        MP4
    }
}
