/*
 * Stand-in for the citizen HTTP API server's database and file store (no real server can be had here): the data
 * folder. Per user one JSON file (users/<userId>.json) that every call reads and writes, so that state lasts
 * across calls and restarts and police staff can edit it (e.g. set a schedule from 90 to 91 or 92); uploaded files
 * under files/; slot bookings in bookings.json; the plain data files (dictionaries, areas, departments, time slots,
 * function tree and guides, news, reminders) are read from the data folder when it has them, else from the
 * shipped copies in stubs/server/data.
 */
package stubserver;

import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HttpStore {
    /** Stands for "http://host:port" in stored URLs; replaced by the host of each request when answered. */
    public static final String BASE = "@BASE@";
    public static final String FILES_PATH = "/hngzplat-app/files/";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    final File dir;

    public HttpStore(File dir) {
        this.dir = dir;
        new File(dir, "users").mkdirs();
        new File(dir, "files").mkdirs();
    }

    // ---- per-user state -------------------------------------------------------------------------------------

    private File userFile(String user) {
        return new File(dir, "users/" + safe(user.isEmpty() ? "anonymous" : user) + ".json");
    }

    public JsonObject user(String user) {
        JsonElement e = readJson(userFile(user));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public void save(String user, JsonObject state) {
        write(userFile(user), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    /** Every user that has a state file. */
    public List<String> users() {
        List<String> out = new ArrayList<>();
        String[] names = new File(dir, "users").list();
        if (names != null) for (String n : names) if (n.endsWith(".json")) out.add(n.substring(0, n.length() - 5));
        return out;
    }

    /** A new id, unique in this data folder. */
    public long nextId() {
        File f = new File(dir, "next-id.txt");
        long id = 1;
        try {
            if (f.exists()) id = Long.parseLong(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException ignored) {
        }
        write(f, String.valueOf(id + 1).getBytes(StandardCharsets.UTF_8));
        return id;
    }

    // ---- plain data files -----------------------------------------------------------------------------------

    /** A plain data file: the data folder's copy if it has one, else the shipped one; null when neither exists. */
    public JsonElement data(String name) {
        JsonElement e = readJson(new File(dir, name));
        if (e != null) return e;
        try (InputStream in = HttpStore.class.getResourceAsStream("/stubserver/data/" + name)) {
            if (in != null) return JsonParser.parseString(new String(HttpRequest.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
        for (File root : seedRoots()) {
            e = readJson(new File(root, name));
            if (e != null) return e;
        }
        return null;
    }

    public JsonArray dataArray(String name) {
        JsonElement e = data(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** stubs/server/data: named by -Dstubserver.data, or found above the working dir or the compiled classes. */
    private static List<File> seedRoots() {
        List<File> out = new ArrayList<>();
        String prop = System.getProperty("stubserver.data");
        if (prop != null) out.add(new File(prop));
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(HttpStore.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File f : starts) {
            for (; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/server/data");
                if (d.isDirectory()) {
                    out.add(d);
                    break;
                }
            }
        }
        return out;
    }

    // ---- files ----------------------------------------------------------------------------------------------

    /**
     * Stores an uploaded file for user and returns its record in every shape the beans read:
     * {type and fileType (FileTypeConst code from the file name), name, fileName, url, fileUrl, path, createDate}.
     */
    public JsonObject storeFile(String user, HttpRequest.Part part) {
        String stored = nextId() + "_" + safe(part.fileName);
        String rel = safe(user.isEmpty() ? "anonymous" : user) + "/" + stored;
        write(new File(dir, "files/" + rel), part.data);
        return fileRecord(part.fileName, BASE + FILES_PATH + rel);
    }

    /** Stores bytes the server made itself (an application form image) and returns the URL. */
    public String storeMade(String user, String name, byte[] data) {
        String rel = safe(user.isEmpty() ? "anonymous" : user) + "/" + name;
        write(new File(dir, "files/" + rel), data);
        return BASE + FILES_PATH + rel;
    }

    public JsonObject fileRecord(String name, String url) {
        JsonObject f = new JsonObject();
        f.addProperty("type", typeOf(name));
        f.addProperty("fileType", typeOf(name));
        f.addProperty("name", name);
        f.addProperty("fileName", name);
        f.addProperty("url", url);
        f.addProperty("fileUrl", url);
        f.addProperty("path", url);
        f.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        return f;
    }

    /** The stored file for a GET of /hngzplat-app/files/..., or null. */
    public File fileFor(String path) {
        if (!path.startsWith(FILES_PATH)) return null;
        String rel = path.substring(FILES_PATH.length());
        if (rel.contains("..")) return null;
        File f = new File(dir, "files/" + rel);
        return f.isFile() ? f : null;
    }

    /** FileTypeConst code named by the file name before its first dot ("IDCARD_FRONT.jpg" is 0); else OTHER_MATERIAL. */
    static int typeOf(String fileName) {
        String n = fileName;
        int dot = n.indexOf('.');
        if (dot >= 0) n = n.substring(0, dot);
        try {
            return FileTypeConst.valueOf(n.trim()).getCode();
        } catch (IllegalArgumentException e) {
            return FileTypeConst.OTHER_MATERIAL.getCode();
        }
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    static String safe(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(Character.isLetterOrDigit(c) && c < 128 || c == '.' || c == '-' || c == '_' ? c : '_');
        String out = b.toString();
        return out.startsWith(".") ? "_" + out : out;
    }

    JsonElement readJson(File f) {
        if (!f.isFile()) return null;
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    void write(File f, byte[] data) {
        try {
            f.getParentFile().mkdirs();
            File tmp = new File(f.getPath() + ".tmp");
            Files.write(tmp.toPath(), data);
            Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
