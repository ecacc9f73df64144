/*
 * Stand-in for the IM server's database (no real IM server can be had here): friends, groups, messages kept
 * for offline users, and uploaded files, kept under <dataDir>/im so that they last across restarts. Shared by
 * the two IM ports (ImServer) of one stand-in program. Users themselves live in the shared Accounts store.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImStore {
    /** A friend as its owner sees it. */
    public static class Friend {
        public String team = "";
        public String display = "";
    }

    public static class Group {
        public long uuid;
        public String name = "";
        public String org = "";
        public long creator;
        public String date = "";
        public String avatar = "";
        public List<Long> members = new ArrayList<>();
    }

    /** A message kept for an offline user: its full type name and its body. */
    public static class Stored {
        public String type;
        public String body;

        Stored() {
        }

        Stored(String type, byte[] body) {
            this.type = type;
            this.body = Base64.getEncoder().encodeToString(body);
        }

        public byte[] bytes() {
            return Base64.getDecoder().decode(body);
        }
    }

    public static class FileMeta {
        public String name = "";
        public String type = "";
        public long length;
        public boolean avatar;
        public boolean complete;
        public long timestamp;
        public String messageUuid = "";
    }

    /** What is saved. */
    static class Data {
        long nextGroup = 50000001L;
        Map<String, Map<String, Friend>> friends = new LinkedHashMap<>();
        Map<String, Group> groups = new LinkedHashMap<>();
        Map<String, List<Stored>> offline = new LinkedHashMap<>();
        Map<String, FileMeta> files = new LinkedHashMap<>();
    }

    private final File dir;
    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private Data d = new Data();

    public ImStore(File dataDir) {
        dir = new File(dataDir, "im");
        new File(dir, "files").mkdirs();
        file = new File(dir, "im-state.json");
        if (file.exists()) {
            try {
                Data read = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
                if (read != null) d = read;
            } catch (IOException | RuntimeException e) {
                System.err.println("ImStore: cannot read " + file + ": " + e);
            }
        }
    }

    public synchronized void save() {
        try {
            File tmp = new File(dir, "im-state.json.tmp");
            Files.write(tmp.toPath(), gson.toJson(d).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("ImStore: cannot write " + file + ": " + e);
        }
    }

    // ---- friends ----

    public synchronized Map<String, Friend> friendsOf(long user) {
        return d.friends.computeIfAbsent(String.valueOf(user), k -> new LinkedHashMap<>());
    }

    public synchronized boolean areFriends(long a, long b) {
        return friendsOf(a).containsKey(String.valueOf(b));
    }

    public synchronized void befriend(long a, long b) {
        friendsOf(a).putIfAbsent(String.valueOf(b), new Friend());
        friendsOf(b).putIfAbsent(String.valueOf(a), new Friend());
        save();
    }

    public synchronized void unfriend(long a, long b) {
        friendsOf(a).remove(String.valueOf(b));
        friendsOf(b).remove(String.valueOf(a));
        save();
    }

    // ---- groups ----

    public synchronized Group createGroup(long creator, String name, String org, String date) {
        Group g = new Group();
        g.uuid = d.nextGroup++;
        g.creator = creator;
        g.name = name;
        g.org = org;
        g.date = date;
        g.members.add(creator);
        d.groups.put(String.valueOf(g.uuid), g);
        save();
        return g;
    }

    public synchronized Group group(long uuid) {
        return d.groups.get(String.valueOf(uuid));
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(d.groups.values());
    }

    public synchronized List<Group> groupsOf(long user) {
        List<Group> out = new ArrayList<>();
        for (Group g : d.groups.values()) {
            if (g.members.contains(user)) out.add(g);
        }
        return out;
    }

    public synchronized void deleteGroup(long uuid) {
        d.groups.remove(String.valueOf(uuid));
        save();
    }

    // ---- messages kept for offline users ----

    public synchronized void keep(long user, String type, byte[] body) {
        d.offline.computeIfAbsent(String.valueOf(user), k -> new ArrayList<>()).add(new Stored(type, body));
        save();
    }

    /** The kept messages of user, removed from the store. */
    public synchronized List<Stored> takeKept(long user) {
        List<Stored> l = d.offline.remove(String.valueOf(user));
        if (l != null) save();
        return l == null ? new ArrayList<>() : l;
    }

    // ---- files ----

    public File fileOf(String md5) {
        return new File(new File(dir, "files"), md5.replaceAll("[^0-9A-Za-z]", "_"));
    }

    public synchronized FileMeta file(String md5) {
        return d.files.get(md5);
    }

    public synchronized void putFile(String md5, FileMeta m) {
        d.files.put(md5, m);
        save();
    }
}
