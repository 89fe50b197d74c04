// Stand-in for the app's backend, which does not exist: the data set, loaded from seed.json and then changed in memory.
package apistub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Everything the server knows. Field names match the keys of seed.json. */
final class Data {
    static class User {
        int uid;
        String nickname, gender, introduce, avatar;
    }

    /** A login: provider 10 (e-mail) and 11 (phone) carry a password, 1..3 (third party) none. */
    static class Account {
        int provider_id, uid;
        String account, password;
    }

    static class Video {
        int id, duration, uid, game_id, serial_id, type_id, channel_id;
        String title, summary, img;
        List<String> tags = new ArrayList<>();
        long create_at;
    }

    static class Comment {
        int video_id, uid;
        String content;
        long create_at;
    }

    static class Game {
        int id;
        String name, img;
    }

    static class Named {
        int id;
        String name;
    }

    static class Channel {
        int channel_id;
        String name;
    }

    static class Division {
        int id;
        String name, image;
        List<Channel> channels = new ArrayList<>();
    }

    static class Notice {
        int uid, type, unread, video_id, trigger_uid;
        String hash, title, url;
        long create_at;
    }

    static class History {
        int uid, video_id, current;
        long watch_at;
    }

    List<User> users = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Game> games = new ArrayList<>();
    List<Named> serials = new ArrayList<>();
    List<Named> subjects = new ArrayList<>();
    List<Division> divisions = new ArrayList<>();
    List<Notice> notifications = new ArrayList<>();
    List<String> hotwords = new ArrayList<>();
    List<History> histories = new ArrayList<>();
    /** Pairs in the order they were made: [follower, followed], [uid, video id], [uid, video id]. */
    List<int[]> follows = new ArrayList<>(), collections = new ArrayList<>(), likes = new ArrayList<>();

    // Written at run time only.
    transient Map<String, Integer> sessions = new HashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient List<String> feedback = new ArrayList<>();
    transient int serial;

    static Data load() {
        String path = System.getProperty("apistub.seed", "stubs/api/seed.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Data.class); // the no-arg constructor fills the transient fields
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    User user(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    Video video(int id) {
        for (Video v : videos) if (v.id == id) return v;
        return null;
    }

    static boolean has(List<int[]> pairs, int a, int b) {
        for (int[] p : pairs) if (p[0] == a && p[1] == b) return true;
        return false;
    }

    static void remove(List<int[]> pairs, int a, int b) {
        pairs.removeIf(p -> p[0] == a && p[1] == b);
    }

    static int count(List<int[]> pairs, int side, int value) {
        int n = 0;
        for (int[] p : pairs) if (p[side] == value) n++;
        return n;
    }
}
