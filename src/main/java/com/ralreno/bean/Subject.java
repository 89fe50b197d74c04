/*
 * A subject's id and name, parcelable through Parceler; only the id has a setter.
 */
package com.ralreno.bean;

import org.parceler.Parcel;

/**
 * 视频专题（分类）
 */
@Parcel
public class Subject {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
