/*
 * A read-only comment record that holds the author's avatar and nickname and the comment text.
 */
package com.ralreno.bean;

/**
 * 视频评论
 */
public class VideoComment {
    private String avatar;
    private String nickname;
    private String content;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
