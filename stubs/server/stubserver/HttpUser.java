/*
 * Stand-in for the citizen HTTP API server's user and common endpoints (no real server can be had here):
 * /api/user/* (register, phone check, password reset, user info, real-name authentication; accounts live in the
 * shared Accounts store, so a phone registered here logs in over IM) and /api/common/* (face check, whose verdict
 * goes out as an IM push; dictionaries; police areas).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HttpUser {
    private HttpUser() {
    }

    static JsonElement call(HttpApi api, String path, HttpRequest r, String user, Object[] after) {
        Accounts accounts = api.server.accounts;
        switch (path) {
            case "user/validPhone": {
                // success means the phone is still free (RegisterOneActivity; ForgetPwdActivity reads it inverted)
                if (r.p("phone").isEmpty()) throw HttpApi.fail("INVALID_NULL");
                if (accounts.exists(r.p("phone"))) throw HttpApi.fail("DUPLICATE_RECORD");
                return null;
            }
            case "user/regist": {
                if (r.p("phone").isEmpty() || r.p("password").isEmpty()) throw HttpApi.fail("INVALID_NULL");
                if (!accounts.register(r.p("phone"), r.p("password"), "haikou_police")) throw HttpApi.fail("DUPLICATE_RECORD");
                return null;
            }
            case "user/changePasswd": {
                if (r.p("phone").isEmpty() || r.p("passwd").isEmpty()) throw HttpApi.fail("INVALID_NULL");
                if (!accounts.exists(r.p("phone"))) throw HttpApi.fail("INVALID_USER");
                accounts.setPassword(r.p("phone"), r.p("passwd"));
                return null;
            }
            case "user/getUserInfo": {
                JsonObject info = userInfo(api, user).deepCopy();
                String phone = accounts.userOf(user);
                if (phone != null) info.addProperty("phone", phone);
                info.addProperty("userUuid", user);
                return info;
            }
            case "user/userAuth": {
                JsonObject state = api.store.user(user);
                JsonObject info = HttpApi.obj(state, "userInfo");
                HttpApi.merge(info, r);
                api.addFiles(HttpApi.arr(info, "files"), user, r);
                info.addProperty("authFlag", 1);
                api.store.save(user, state);
                return null;
            }
            case "common/facerecogReq": {
                // The recognition service: passes a request that carries a face photo and an ID number.
                boolean face = false;
                for (HttpRequest.Part p : r.files) face |= p.field.equals("facePhoto") && p.data.length > 0;
                boolean pass = face && !r.p("cardNo").isEmpty();
                JsonObject state = api.store.user(user);
                JsonObject info = HttpApi.obj(state, "userInfo");
                boolean sent = HttpApi.num(info, "authFlag") > 0;   // it decides only a real-name application (user/userAuth)
                if (sent && !r.p("name").isEmpty()) info.addProperty("name", r.p("name"));
                if (sent && !r.p("cardNo").isEmpty()) info.addProperty("idcard", r.p("cardNo"));
                if (sent) info.addProperty("authFlag", pass ? 2 : 3);
                api.store.save(user, state);
                JsonObject body = new JsonObject();
                body.addProperty("success", pass ? "true" : "false");
                JsonObject push = new JsonObject();
                push.addProperty("type", "FaceRecog");
                push.addProperty("body", body.toString());
                after[0] = (Runnable) () -> api.server.push(user, push.toString());
                return null;
            }
            case "common/getAllDict": {
                JsonObject v = new JsonObject();
                v.add("codeList", api.store.dataArray("dict.json"));
                return v;
            }
            case "common/getPoliceResponsibilityAreaList": {
                JsonObject v = new JsonObject();
                v.add("policeResponsibilityAreaList", api.store.dataArray("areas.json"));
                return v;
            }
            default:
                throw HttpApi.fail("INVALID_URL");
        }
    }

    /** The user's real-name data: {name, idcard, gender, nation, address, authFlag (0 none .. 3 rejected), files}. */
    static JsonObject userInfo(HttpApi api, String user) {
        JsonObject info = HttpApi.obj(api.store.user(user), "userInfo");
        if (!info.has("authFlag")) info.addProperty("authFlag", 0);
        HttpApi.arr(info, "files");
        return info;
    }
}
