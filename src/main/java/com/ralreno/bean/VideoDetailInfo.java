/*
 * Holds one video's details as a Serializable record that xUtils persists in the video_detail_info
 * table, with the uploader linked through the user_id foreign column. Besides plain accessors, it
 * turns the creation time into an int of seconds and copies another record's fields in place with
 * setTo. It also stores the collected flag as an int, where 1 means collected.
 */
package com.ralreno.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;

@Table(name = "video_detail_info")
public class VideoDetailInfo implements Serializable {
    /**
     * Not auto-incremented, so the id is supplied by whoever fills the object; -1 marks an
     * instance whose id was never set.
     */
    @NoAutoIncrement
    @Id(column = "_id")
    private int id = -1;

    @Column(column = "title")
    private String title;

    @Column(column = "type")
    private int duration = -1;

    @Column(column = "copyright")
    private String summary;

    @Column(column = "tags")
    private List<String> tags;

    @Column(column = "img")
    private String img;

    @Column(column = "review_desc")
    private String create_at;

    /**
     * -1 until set; setCollect(boolean) stores 1 or 0, and isCollected is true only for 1.
     */
    @Column(column = "collect")
    private int collect = -1;

    /**
     * Marked Transient so the log tag is not mapped to a table column.
     */
    @Transient
    private final String tag = "KW_" + VideoDetailInfo.class.getSimpleName();
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns create_at as an int of seconds, and 0 when create_at is null. A numeric string is
     * taken as it is, e.g. "1500000000" gives 1500000000. Any other string is parsed with the
     * shared yyyy-MM-dd HH:mm:ss format in the default time zone, and its milliseconds are divided
     * by 1000.
     */
    public int getCreateAtUseInt() {
        int ret = 0;
        if (create_at != null) {
            try {
                ret = Integer.parseInt(create_at);
            } catch (NumberFormatException e) {
                ret = (int) (sdf.parse(create_at, new ParsePosition(0)).getTime() / 1000);
            }
        }
        return ret;
    }

    /**
     * Overwrites this object's fields with those of the given record and does nothing for null.
     * The tags list is shared, not copied. The user is updated in place only when this object
     * already has one; otherwise it stays null.
     */
    public void setTo(VideoDetailInfo videoDetailInfo) {
        if (videoDetailInfo != null) {
            id = videoDetailInfo.id;
            title = videoDetailInfo.title;
            duration = videoDetailInfo.duration;
            summary = videoDetailInfo.summary;
            tags = videoDetailInfo.tags;
            img = videoDetailInfo.img;
            create_at = videoDetailInfo.create_at;
            if (user != null) {
                user.setTo(videoDetailInfo.user);
            }
            collect = videoDetailInfo.collect;
        }
    }

    public boolean isCollected() {
        return 1 == collect;
    }

    @Foreign(column = "user_id", foreign = "_id")
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int videoId) {
        this.id = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect ? 1 : 0;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
