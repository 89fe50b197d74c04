/*
 * Holds one notification record: a numeric kind that is compared against the TYPE_ constants, a
 * creation time, a hash, an unread count or flag and a nested payload. The payload carries a
 * title, a video, the user who triggered the notice and a url, and each part is filled or left
 * null depending on the kind.
 */
package com.ralreno.bean;

public class Notify {
    public static final int TYPE_URL = 1;
    public static final int TYPE_LIKE = 2;
    public static final int TYPE_COMMENT_VIDEO = 3;
    public static final int TYPE_RECOMMEND_VIDEO = 4;
    public static final int TYPE_FOLLOW = 5;
    public int create_at;
    public String hash;
    public int type;
    public int unread;

    public NotifyData data;

    public class NotifyData {
        public String title;
        public VideoDetailInfo video;
        public User trigger;
        public String url;

        @Override
        public String toString() {
            return "NotifyData{" +
                    "title='" + title + '\'' +
                    ", video=" + video +
                    ", trigger=" + trigger +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Notify{" +
                "create_at=" + create_at +
                ", hash='" + hash + '\'' +
                ", type=" + type +
                ", unread=" + unread +
                ", data=" + data +
                '}';
    }

    /**
     * Counts as read only when unread is exactly zero, so any other value, whether positive or
     * negative, counts as unread.
     */
    public boolean isMarkedAsRead() {
        return unread == 0;
    }
}
