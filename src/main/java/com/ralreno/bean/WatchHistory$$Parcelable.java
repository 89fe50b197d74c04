/*
 * Writes a WatchHistory into an Android Parcel and reads it back, field by field, in one fixed
 * order that read must mirror exactly. Each object is tagged with its identity hash. A shared set
 * on write and a shared map on read ensure that an instance referenced more than once is stored
 * once and restored as a single object. Nested serial entries and the user go through their own
 * write and read helpers, which receive the same set or map.
 */
package com.ralreno.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WatchHistory$$Parcelable implements Parcelable, ParcelWrapper<WatchHistory> {
    /**
     * Android finds this through reflection when it rebuilds the wrapper from a Parcel.
     */
    public static final WatchHistoryCreator CREATOR = new WatchHistoryCreator();
    private WatchHistory watchHistory;

    public WatchHistory$$Parcelable(WatchHistory history) {
        this.watchHistory = history;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with an empty set, so identity sharing covers only this one
        // parcel.
        write(this.watchHistory, parcel, flags, new HashSet<Integer>());
    }

    public static void write(WatchHistory history, Parcel parcel, int flags, Set<Integer> set) {
        // For null this is 0, which read uses to tell a null entry apart from an unfinished
        // instance.
        int identity = System.identityHashCode(history);
        parcel.writeInt(identity);
        // When the identity has already been written, only the identity goes out, and read
        // resolves it from its map.
        if(!set.contains(Integer.valueOf(identity))) {
            set.add(Integer.valueOf(identity));
            if(history == null) {
                // Marker -1 means null and 1 means a body follows. Read checks for exactly -1.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(history.currentDuration);
                parcel.writeInt(history.watch_at);
                parcel.writeString(history.summary);
                parcel.writeInt(history.like_num);
                parcel.writeString(history.img);
                parcel.writeString(history.play_url);
                parcel.writeInt(history.like);
                parcel.writeString(history.title);
                // A size of -1 stands for a null list and lets read tell null apart from an empty
                // list.
                if(history.tags == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(history.tags.size());
                    for(String str : history.tags) {
                        parcel.writeString(str);
                    }
                }

                parcel.writeInt(history.duration);
                if(history.serial == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(history.serial.size());
                    for(VideoSerialInfo videoSerialInfo : history.serial) {
                        // Passes the same set along so serial entries that also appear elsewhere
                        // are written only once.
                        VideoSerialInfo$$Parcelable.write(videoSerialInfo, parcel, flags, set);
                    }
                }

                parcel.writeString(history.targetUri);
                parcel.writeInt(history.id);
                parcel.writeInt(history.create_at);
                parcel.writeInt(history.collect);
                User$$Parcelable.write(history.user, parcel, flags, set);
                parcel.writeInt(history.views);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public WatchHistory getParcel() {
        return this.watchHistory;
    }

    public static WatchHistory read(Parcel parcel, Map<Integer, Object> map) {
        int identity = parcel.readInt();
        // The identity has already been seen, so no marker or body follows it in the parcel. This
        // mirrors the skip in write.
        if(map.containsKey(Integer.valueOf(identity))) {
            WatchHistory deserialized = null;
            // A known identity that maps to null, but is not 0, means the object is still being
            // built higher up the read chain and cannot be returned.
            if((Object)(deserialized = (WatchHistory)map.get(Integer.valueOf(identity))) == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (WatchHistory)deserialized;
            }
        } else if(parcel.readInt() == -1) {
            // Records the null so later references with the same identity resolve without reading
            // further.
            map.put(Integer.valueOf(identity), (Object)null);
            return (WatchHistory)null;
        } else {
            WatchHistory history = new WatchHistory();
            // Registered before its fields are read so that nested entries that point back to this
            // instance receive this object.
            map.put(Integer.valueOf(identity), history);
            history.currentDuration = parcel.readInt();
            history.watch_at = parcel.readInt();
            history.summary = parcel.readString();
            history.like_num = parcel.readInt();
            history.img = parcel.readString();
            history.play_url = parcel.readString();
            history.like = parcel.readInt();
            history.title = parcel.readString();
            int tagsSize = parcel.readInt();
            // A negative size yields a null list and the loop below never runs, while 0 yields an
            // empty list.
            ArrayList<String> tags = tagsSize < 0?null:new ArrayList<String>(tagsSize);
            for(int i = 0; i < tagsSize; ++i) {
                tags.add(parcel.readString());
            }

            history.tags = tags;
            history.duration = parcel.readInt();
            int serialSize = parcel.readInt();
            ArrayList<VideoSerialInfo> serial = serialSize < 0?null:new ArrayList<VideoSerialInfo>(serialSize);
            for(int i = 0; i < serialSize; ++i) {
                serial.add(VideoSerialInfo$$Parcelable.read(parcel, map));
            }

            history.serial = serial;
            history.targetUri = parcel.readString();
            history.id = parcel.readInt();
            history.create_at = parcel.readInt();
            history.collect = parcel.readInt();
            history.user = User$$Parcelable.read(parcel, map);
            history.views = parcel.readInt();
            return history;
        }
    }

    public static final class WatchHistoryCreator implements Parcelable.Creator<WatchHistory$$Parcelable> {
        @Override
        public WatchHistory$$Parcelable createFromParcel(Parcel in) {
            // Each top-level read starts with an empty map, matching the fresh set used by
            // writeToParcel.
            return new WatchHistory$$Parcelable(WatchHistory$$Parcelable.read(in, new HashMap<Integer, Object>()));
        }

        @Override
        public WatchHistory$$Parcelable[] newArray(int size) {
            return new WatchHistory$$Parcelable[size];
        }
    }
}
