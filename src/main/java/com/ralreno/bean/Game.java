/*
 * A game's id and name, made parcelable through Parceler's @Parcel.
 */
package com.ralreno.bean;

import org.parceler.Parcel;

/**
 * 游戏
 */
@Parcel
public class Game {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
