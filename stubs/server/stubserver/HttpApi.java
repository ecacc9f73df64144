/*
 * Stand-in for the citizen HTTP API server (port 8085, /hngzplat-app/api/...; no real server can be had here).
 * Every endpoint a reachable citizen screen calls, answering with the
 * {success, value, errors} envelope and values computed from what the user posted before (HttpStore keeps them).
 * It ignores sign, token and timestamp. Audit decisions belong to police staff: a submitted application stays at
 * 90 until staff decide (StubServer.audit, the operator's audit command). Files it stores are served back by GET.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HttpApi implements HttpHandler {
    static final String API = "/hngzplat-app/api/";
    /** Params every call may carry that are no data of the record. */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList(
            "timestamp", "clientType", "token", "sign", "userId", "userUuid", "format", "schedule", "id"));
    /** Material slots of the seal permit, in the order getFiles answers them. */
    static final List<String> SEAL_FILES = Arrays.asList("IDCARD_FRONT", "BUSINESS_LICENSE", "APPLICATION_REPORT",
            "OTHER_MATERIAL", "AGENT_IDCARD_FRONT", "AUTHORIZATION_LETTER");

    final StubServer server;
    final HttpStore store;

    HttpApi(StubServer server, HttpStore store) {
        this.server = server;
        this.store = store;
    }

    /** A failed call's answer, or a value that must go out as success:false. */
    static class Failure extends RuntimeException {
        final String code;
        final JsonElement value;

        Failure(String code, JsonElement value) {
            super(code);
            this.code = code;
            this.value = value;
        }
    }

    static Failure fail(String code) {
        return new Failure(code, null);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            HttpRequest r = new HttpRequest(ex);
            File f = store.fileFor(r.path);
            if (f != null) {
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
            if (r.path.startsWith(HttpStore.FILES_PATH + "static/")) {
                // pictures the plain data files name (news banners): drawn with their file name
                send(ex, 200, "image/png", HttpApply.picture(r.path.substring(r.path.lastIndexOf('/') + 1)));
                return;
            }
            if (!r.path.startsWith(API)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out = new JsonObject();
            Runnable after = null;
            synchronized (store) {
                try {
                    Object[] afterHolder = new Object[1];
                    JsonElement v = call(r.path.substring(API.length()), r, afterHolder);
                    after = (Runnable) afterHolder[0];
                    out.addProperty("success", true);
                    out.add("value", v == null ? JsonNull.INSTANCE : v);
                } catch (Failure e) {
                    out.addProperty("success", false);
                    if (e.value != null) out.add("value", e.value);
                    JsonObject err = new JsonObject();
                    err.addProperty("errorCode", e.code);
                    err.addProperty("errorMsg", e.code);
                    JsonArray errs = new JsonArray();
                    errs.add(err);
                    out.add("errors", errs);
                }
            }
            String json = store.gson.toJson(out).replace(HttpStore.BASE, r.base);
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            if (after != null) after.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".amr") || n.endsWith(".mp3") || n.endsWith(".aac")) return "audio/*";
        if (n.endsWith(".html")) return "text/html;charset=UTF-8";
        if (n.endsWith(".txt")) return "text/plain;charset=UTF-8";
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || !n.contains(".") ? "image/jpeg" : "application/octet-stream";
    }

    // ---- the endpoints --------------------------------------------------------------------------------------

    JsonElement call(String api, HttpRequest r, Object[] after) {
        String group = api.contains("/") ? api.substring(0, api.indexOf('/')) : api;
        String user = r.user();
        if (user.isEmpty() && !group.equals("news") && !group.equals("policeRemind") && !group.equals("appFunction")) {
            user = findUser(r);
        }
        switch (group) {
            case "user":
            case "common":
                return HttpUser.call(this, api, r, user, after);
            case "news":
            case "policeRemind":
            case "appFunction":
                return news(api, r);
            case "appointApply":
            case "reside":
            case "risideRegister":
            case "migrant":
            case "seal":
            case "scheduleQuery":
                return HttpApply.call(this, api, r, user);
            case "renthouse":
            case "hotel":
                return HttpHouse.call(this, api, r, user);
            case "interaction":
            case "callPolice":
                return HttpInteract.call(this, api, r, user);
            default:
                throw fail("INVALID_URL");
        }
    }

    /** Params naming a house, tenant, hotel, room, guest or seal, in the order they are looked for. */
    static final String[] ID_PARAMS = {"fkRenthouseInfoId", "renthouseGuestId", "fkHotelId", "hotelOwnerId", "fkRoomId",
            "guestIds", "roomIds", "id"};

    /**
     * The user of a call that carries no userId/userUuid: the one whose IM session the token is (the IM server keeps
     * it as the account field "session"), else the one whose state holds the house, room, guest or seal the call
     * names (ids are unique in the data folder); "" when none.
     */
    String findUser(HttpRequest r) {
        String token = r.p("token");
        if (!token.isEmpty()) {
            for (String u : server.accounts.users()) {
                if (token.equals(server.accounts.get(u, "session")) && server.accounts.uuid(u) != null) return server.accounts.uuid(u);
            }
        }
        for (String k : ID_PARAMS) {
            if (!r.params.containsKey(k)) continue;
            String id = r.p(k).split(",")[0].trim();
            if (id.isEmpty()) return "";
            for (String u : store.users()) if (holds(store.user(u), id)) return u;
            return "";
        }
        return "";
    }

    /** True when id is the id of some object inside e (a house, tenant, hotel, room, guest, seal ...). */
    private static boolean holds(JsonElement e, String id) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (holds(x, id)) return true;
        } else if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                boolean idKey = x.getKey().endsWith("Id") || x.getKey().equals("id");
                if (idKey && x.getValue().isJsonPrimitive() && x.getValue().getAsString().equals(id)) return true;
                if (holds(x.getValue(), id)) return true;
            }
        }
        return false;
    }

    /** An unknown id answers "" (the app's "no data" case), not null. */
    static JsonElement orEmpty(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonPrimitive("") : e;
    }

    /** C5, C6: news, police reminders, the function tree and guides, all plain data files. */
    JsonElement news(String api, HttpRequest r) {
        switch (api) {
            case "news/getNewsList":
                return store.dataArray("news.json");
            case "news/getNews":
                return orEmpty(byId(store.dataArray("news.json"), "id", r.p("id")));
            case "policeRemind/getPoliceRemindList":
                return store.dataArray("reminders.json");
            case "policeRemind/getPoliceRemind":
                return orEmpty(byId(store.dataArray("reminders.json"), "id", r.p("id")));
            case "policeRemind/getPoliceRemindTypeList": {
                JsonArray types = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (JsonElement e : store.dataArray("reminders.json")) {
                    JsonObject t = e.getAsJsonObject().getAsJsonObject("type");
                    if (t != null && seen.add(str(t, "name"))) types.add(t);
                }
                return types;
            }
            case "appFunction/getFunctionTree":
            case "appFunction/getAll": {
                JsonArray tree = new JsonArray();
                for (JsonElement e : store.dataArray("functions.json")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    f.remove("guide");
                    f.remove("materials");
                    tree.add(f);
                }
                return tree;
            }
            case "appFunction/get": {
                JsonObject f = function(r.p("appFunctionId"));
                if (f == null || !f.has("guide")) return new JsonPrimitive("");   // the app shows "暂未发布指南信息"
                JsonObject g = f.getAsJsonObject("guide").deepCopy();
                g.add("functionName", f.get("functionName"));
                g.add("functionId", f.get("functionId"));
                g.add("functionKind", f.get("functionKind"));
                return g;
            }
            default:
                throw fail("INVALID_URL");
        }
    }

    // ---- shared helpers for the Http* parts -----------------------------------------------------------------

    JsonObject function(String functionId) {
        JsonElement f = byId(store.dataArray("functions.json"), "functionId", functionId);
        return f == null ? null : f.getAsJsonObject();
    }

    static JsonElement byId(JsonArray a, String key, String id) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(id)) return o;
        }
        return null;
    }

    /** Copies the posted fields into rec: empty ones are removed (they must not reach int fields as ""). */
    static void merge(JsonObject rec, HttpRequest r, String... skip) {
        Set<String> s = new HashSet<>(Arrays.asList(skip));
        for (String k : r.params.keySet()) {
            if (COMMON.contains(k) || s.contains(k)) continue;
            String v = r.p(k);
            if (v.isEmpty()) rec.remove(k);
            else rec.addProperty(k, v);
        }
    }

    /** Stores the uploaded files in list, each replacing an earlier one of the same name. */
    void addFiles(JsonArray list, String user, HttpRequest r) {
        for (HttpRequest.Part p : r.files) {
            JsonObject rec = store.storeFile(user, p);
            for (int i = list.size() - 1; i >= 0; i--) {
                if (str(list.get(i).getAsJsonObject(), "name").equals(p.fileName)) list.remove(i);
            }
            list.add(rec);
        }
    }

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            parent.add(key, e);
        }
        return e.getAsJsonObject();
    }

    static JsonArray arr(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            parent.add(key, e);
        }
        return e.getAsJsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonPrimitive p(Object v) {
        return v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
    }
}
