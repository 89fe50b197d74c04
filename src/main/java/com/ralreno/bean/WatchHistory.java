/*
 * Extends a video's details with the viewer's playback position in seconds and the time of viewing
 * as epoch seconds. It is stored in the videoPlayRecord table, read from and written to JSON and
 * moved through Parcels. Millisecond getters and setters convert to and from the stored seconds.
 */
package com.ralreno.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import org.parceler.Parcel;

@Parcel
@Table(name = "videoPlayRecord")
public class WatchHistory extends VideoDetailInfo {
    @Expose(serialize = true, deserialize = true)
    @SerializedName("current")
    @Column(column = "currentDuration")
    int currentDuration; // 用户当前播放到的时间 in second

    @Expose(serialize = true, deserialize = true)
    @Column(column = "watch_at")
    int watch_at;//watch time

    public WatchHistory() {
    }

    public WatchHistory(VideoDetailInfo info) {
        setTo(info);
    }

    @Override
    public void setTo(@Nullable VideoDetailInfo copyable) {
        super.setTo(copyable);

        if (copyable != null && copyable instanceof WatchHistory) {
            WatchHistory history = (WatchHistory) copyable;

            this.watch_at = history.watch_at;
            this.currentDuration = history.currentDuration;
        }
    }

    public void setWatch_at() {
        // Stamps the current time in whole seconds, for example 1,500,000,000,999 ms becomes
        // 1,500,000,000.
        this.watch_at = (int) (System.currentTimeMillis() / 1000);
    }

    public long getWatchAtByMillisecond() {
        return this.watch_at * 1000L;
    }

    public int getWatch_at() {
        return watch_at;
    }

    public void setWatch_at(int watch_at) {
        this.watch_at = watch_at;
    }

    public int getCurrentDurationByMillisecond() {
        return this.currentDuration * 1000;
    }

    /**
     * @param durationByMillisecond in millisecond
     */
    public void setCurrentDurationByMillisecond(int durationByMillisecond) {
        // Integer division truncates, so 2,999 ms is stored as 2 seconds and read back as 2,000
        // ms.
        this.currentDuration = durationByMillisecond / 1000;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    @Override
    public String toString() {
        return "WatchHistory{" + super.toString() +
                "watch_at=" + watch_at +
                ", currentDuration=" + currentDuration +
                '}';
    }
}
