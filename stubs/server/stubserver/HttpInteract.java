/*
 * Stand-in for the citizen HTTP API server's letter and alarm endpoints (no real server can be had here):
 * /api/interaction/* (letters to the police, their list by answered/waiting, rating a reply; police staff's replies
 * come as replyContents through StubServer.reply) and /api/callPolice/ (evidence upload, one job id per
 * event) with /api/callPolice/getRecord (the user's events and their files).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HttpInteract {
    private HttpInteract() {
    }

    static JsonElement call(HttpApi api, String path, HttpRequest r, String user) {
        JsonObject state = api.store.user(user);
        JsonElement v;
        switch (path) {
            case "interaction/save": {
                JsonObject l = new JsonObject();
                l.addProperty("id", api.store.nextId());
                HttpApi.merge(l, r);
                l.addProperty("createDate", System.currentTimeMillis());
                l.addProperty("replyContents", "");
                l.addProperty("replyEvaluate", "");
                l.addProperty("evaluateReason", "");
                api.addFiles(HttpApi.arr(l, "files"), user, r);
                HttpApi.arr(state, "letters").add(l);
                v = null;
                break;
            }
            case "interaction/getPoliceInteractionList": {
                // replyContents 1 asks for answered letters, 2 for those still waiting
                JsonArray out = new JsonArray();
                for (JsonElement e : HttpApi.arr(state, "letters")) {
                    JsonObject l = e.getAsJsonObject();
                    if (!r.p("type").isEmpty() && !HttpApi.str(l, "type").equals(r.p("type"))) continue;
                    boolean answered = !HttpApi.str(l, "replyContents").isEmpty();
                    if (r.p("replyContents").equals("1") && !answered || r.p("replyContents").equals("2") && answered) continue;
                    out.add(l);
                }
                v = out;
                break;
            }
            case "interaction/evaluateReply": {
                JsonElement e = HttpApi.byId(HttpApi.arr(state, "letters"), "id", r.p("id"));
                if (e == null) throw HttpApi.fail("INVALID_VALUE");
                JsonObject l = e.getAsJsonObject();
                if (!HttpApi.str(l, "replyEvaluate").isEmpty()) throw HttpApi.fail("DUPLICATE_RECORD");
                l.addProperty("replyEvaluate", r.p("replyEvaluate"));
                l.addProperty("evaluateReason", r.p("evaluateReason"));
                v = null;
                break;
            }
            case "callPolice/":
            case "callPolice": {
                JsonArray events = HttpApi.arr(state, "events");
                String jobId = r.p("jobId");
                JsonObject ev = jobId.isEmpty() || jobId.equals("null") ? null : (JsonObject) HttpApi.byId(events, "jobId", jobId);
                if (ev == null) {
                    ev = new JsonObject();
                    ev.addProperty("jobId", String.valueOf(api.store.nextId()));
                    ev.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
                    ev.add("fileList", new JsonArray());
                    events.add(ev);
                }
                for (String k : new String[]{"contents", "longitude", "latitude"}) {
                    if (!r.p(k).isEmpty()) ev.addProperty(k, r.p(k));
                }
                ev.addProperty("updateDate", String.valueOf(System.currentTimeMillis()));
                JsonArray files = HttpApi.arr(ev, "fileList");
                for (HttpRequest.Part p : r.files) files.add(api.store.storeFile(user, p));
                v = ev.get("jobId");
                break;
            }
            case "callPolice/getRecord":
                v = HttpApi.arr(state, "events");
                break;
            default:
                throw HttpApi.fail("INVALID_URL");
        }
        api.store.save(user, state);
        return v;
    }
}
