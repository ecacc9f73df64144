/*
 * Stand-in for the citizen HTTP API server's application endpoints (no real server can be had here):
 * /api/appointApply/* (general appointments, per appFunctionId), /api/reside/* (residence permit),
 * /api/risideRegister/* (permit extension), /api/migrant/* (floating population), /api/seal/* (seal permit) and
 * /api/scheduleQuery/get. Each job walks its schedule codes as the screens expect and stops at 90 when submitted;
 * 91/92 (with reason, remark) are set by police staff in users/<userId>.json. A job gets its serialNum when
 * submitted, and an appointNum each time it books a slot (one that booked none gets it when staff approve it).
 * Time slots and their totals come from timeslots.json, bookings are kept in bookings.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HttpApply {
    private HttpApply() {
    }

    static JsonElement call(HttpApi api, String path, HttpRequest r, String user) {
        JsonObject state = api.store.user(user);
        String group = path.substring(0, path.indexOf('/'));
        String op = path.substring(path.indexOf('/') + 1);
        JsonElement v;
        switch (group) {
            case "appointApply":
                v = appoint(api, op, r, user, state);
                break;
            case "reside":
                v = job(api, "reside", op, r, user, state);
                break;
            case "risideRegister":
                v = job(api, "riside", op, r, user, state);
                break;
            case "migrant":
                v = job(api, "migrant", op, r, user, state);
                break;
            case "seal":
                v = seal(api, op, r, user, state);
                break;
            default:
                return schedule(api, state);
        }
        api.store.save(user, state);
        return v;
    }

    // ---- C7 general appointment -----------------------------------------------------------------------------

    static JsonElement appoint(HttpApi api, String op, HttpRequest r, String user, JsonObject state) {
        String fid = r.p("appFunctionId").isEmpty() ? r.p("fkAppfunctionId") : r.p("appFunctionId");
        JsonObject all = HttpApi.obj(state, "appoint");
        JsonObject rec = all.has(fid) ? all.getAsJsonObject(fid) : null;
        switch (op) {
            case "get":
                return rec;
            case "saveBasicInfo": {
                rec = record(api, all, fid);
                refuseWhenSubmitted(rec);
                HttpApi.merge(rec, r, "fkAppfunctionId");
                toMillis(rec, "birthday");
                api.addFiles(HttpApi.arr(rec, "files"), user, r);
                raise(rec, 1);
                return null;
            }
            case "getApplyFiles": {
                JsonObject f = api.function(fid);
                JsonArray out = new JsonArray();
                if (f == null || !f.has("materials")) return out;
                for (JsonElement m : f.getAsJsonArray("materials")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("fileName", m.getAsString());
                    String url = null;
                    if (rec != null) for (JsonElement e : HttpApi.arr(rec, "materialFiles")) {
                        if (HttpApi.str(e.getAsJsonObject(), "name").equals(m.getAsString() + ".jpg")) url = HttpApi.str(e.getAsJsonObject(), "url");
                    }
                    item.addProperty("fileUrl", url);
                    out.add(item);
                }
                return out;
            }
            case "uploadFiles": {
                rec = record(api, all, fid);
                refuseWhenSubmitted(rec);
                api.addFiles(HttpApi.arr(rec, "materialFiles"), user, r);
                raise(rec, 2);
                return null;
            }
            case "getDealTimeAppointCount":
                return counts(api, "appoint" + fid, r.p("department"), r.p("dealDate"));
            case "appointDetail": {
                rec = record(api, all, fid);
                int left = book(api, "appoint" + fid, r.p("department"), r.p("dealDate"), r.p("dealTime"), user);
                if (left < 0) return HttpApi.p(-1);
                number(api.store, rec, "appointNum");
                rec.addProperty("department", r.p("department"));
                rec.addProperty("dealDate", r.p("dealDate"));
                toMillis(rec, "dealDate");
                rec.addProperty("dealTime", r.p("dealTime"));
                raise(rec, 3);
                return HttpApi.p(left);
            }
            case "getAuditStatus": {
                if (rec == null) return null;
                JsonObject a = audit(api, rec);
                a.addProperty("status", HttpApi.num(rec, "schedule"));
                return a;
            }
            case "submitApply": {
                if (rec == null) throw HttpApi.fail("INVALID_VALUE");
                JsonObject a = audit(api, rec);
                if (rec.has("dealDate") && !booked(api, "appoint" + fid, HttpApi.str(rec, "department"),
                        date(HttpApi.str(rec, "dealDate")), HttpApi.str(rec, "dealTime"), user)) {
                    a.addProperty("id", -1);
                    return a;
                }
                rec.addProperty("schedule", 90);
                number(api.store, rec, "serialNum");
                a.add("id", rec.get("id"));
                return a;
            }
            case "getAppointCount":
                return HttpApi.p(all.size());
            default:
                throw HttpApi.fail("INVALID_URL");
        }
    }

    private static JsonObject record(HttpApi api, JsonObject all, String fid) {
        if (!all.has(fid)) {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", api.store.nextId());
            rec.addProperty("fkAppfunctionId", fid);
            rec.addProperty("schedule", 0);
            all.add(fid, rec);
        }
        return all.getAsJsonObject(fid);
    }

    /** {appointNum, departName, dealDate, dealTimeName, reason, remark, serialNum} of a record. */
    private static JsonObject audit(HttpApi api, JsonObject rec) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"appointNum", "reason", "remark", "serialNum"}) a.add(k, rec.get(k));
        a.addProperty("departName", departName(api, HttpApi.str(rec, "department")));
        a.addProperty("dealDate", rec.has("dealDate") ? date(HttpApi.str(rec, "dealDate")) : "");
        a.addProperty("dealTimeName", slotName(api, HttpApi.str(rec, "dealTime")));
        return a;
    }

    // ---- C8 residence permit, C9 extension, C10 floating population -----------------------------------------

    /** Schedule each save raises the job to, and the schedules from which submit is allowed. */
    static int step(String job, String op) {
        switch (job + "/" + op) {
            case "reside/saveBasicInfo":
                return 2;
            case "reside/saveDetailInfo":
                return 3;
            case "reside/uploadMaterial":
                return 4;
            case "reside/saveDealInfo":
                return 5;
            case "riside/saveBasicInfo":
            case "migrant/saveBasicInfo":
                return 1;
            case "riside/uploadMaterial":
            case "migrant/saveLiveInfo":
                return 2;
            case "migrant/saveWorkInfo":
                return 3;
            case "migrant/saveMarriageInfo":
                return 4;
            default:
                return -1;
        }
    }

    static JsonElement job(HttpApi api, String name, String op, HttpRequest r, String user, JsonObject state) {
        JsonObject job = HttpApi.obj(state, name);
        if (!job.has("schedule")) job.addProperty("schedule", 0);
        JsonObject rec = HttpApi.obj(job, "record");
        switch (op) {
            case "getRecord": {
                JsonObject v = new JsonObject();
                v.add("schedule", job.get("schedule"));
                JsonObject out = rec.deepCopy();
                out.add("schedule", job.get("schedule"));
                v.add("record", out);
                v.add("files", HttpApi.arr(job, "files"));
                return v;
            }
            case "getWebDepart":
                return departments(api, r.p("type"));
            case "getDepartment":
                return name.equals("migrant") ? api.store.dataArray("areas.json") : departments(api, "default");
            case "getDealTime": {
                JsonArray out = new JsonArray();
                JsonArray slots = api.store.dataArray("timeslots.json");
                for (int i = 0; i < slots.size(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", i);
                    o.add("name", slots.get(i).getAsJsonObject().get("name"));
                    out.add(o);
                }
                return out;
            }
            case "getDealTimeCount":
                return counts(api, name, r.p("department"), r.p("dealDate"));
            case "getApplication":
                return HttpApi.p(form(api, user, name, job));
            case "getAuditResult": {
                JsonObject a = new JsonObject();
                a.add("status", job.get("schedule"));
                for (String k : new String[]{"serialNum", "reason", "remark"}) a.add(k, job.get(k));
                return a;
            }
            case "submit": {
                int s = HttpApi.num(job, "schedule");
                int last = name.equals("reside") ? 5 : name.equals("riside") ? 2 : 4;
                if (s != last && s != 92) throw HttpApi.fail("INVALID_VALUE");
                job.addProperty("schedule", 90);
                number(api.store, job, "serialNum");
                job.addProperty("submitDate", System.currentTimeMillis());
                return null;
            }
            default:
                break;
        }
        int n = step(name, op);
        if (n < 0) throw HttpApi.fail("INVALID_URL");
        refuseWhenSubmitted(job);
        if (op.equals("saveDealInfo")) {
            int left = book(api, name, r.p("department"), r.p("dealDate"), r.p("dealTime"), user);
            if (left < 0) throw new HttpApi.Failure("INVALID_VALUE", HttpApi.p(-5));
            number(api.store, job, "appointNum");
        }
        HttpApi.merge(rec, r);
        toMillis(rec, "birthday");
        toMillis(rec, "dealDate");   // read back as milliseconds (ResidenceBookDotActivity)
        if (name.equals("migrant")) {
            for (String k : new String[]{"applyDate", "maritalCardCheckDate", "maritalCardValidDate", "operationDate", "confiementDate"}) toMillis(rec, k);
            followers(api, rec, r);
        }
        api.addFiles(HttpApi.arr(job, "files"), user, r);
        raise(job, n);
        return null;
    }

    /** followers[i].{id,name,sex,isFollow,relationship,idcard} (i = 0..2) become record.childrenList. */
    private static void followers(HttpApi api, JsonObject rec, HttpRequest r) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                String prefix = "followers[" + i + "].";
                if (e.getKey().startsWith(prefix) && !e.getValue().trim().isEmpty()) {
                    c.addProperty(e.getKey().substring(prefix.length()), e.getValue().trim());
                }
            }
            for (String k : r.params.keySet()) if (k.startsWith("followers[" + i + "].")) rec.remove(k);
            if (c.size() == 0 || HttpApi.str(c, "name").isEmpty()) continue;
            if (!c.has("id") || HttpApi.num(c, "id") <= 0) c.addProperty("id", api.store.nextId());
            list.add(c);
        }
        if (r.params.keySet().stream().anyMatch(k -> k.startsWith("followers["))) rec.add("childrenList", list);
    }

    // ---- C13 seal permit ------------------------------------------------------------------------------------

    static JsonElement seal(HttpApi api, String op, HttpRequest r, String user, JsonObject state) {
        JsonObject seal = HttpApi.obj(state, "seal");
        if (!seal.has("schedule")) seal.addProperty("schedule", 0);
        JsonObject company = HttpApi.obj(seal, "company");
        JsonArray seals = HttpApi.arr(seal, "sealList");
        JsonArray files = HttpApi.arr(seal, "files");
        switch (op) {
            case "getStatus":
                return HttpApi.p(HttpApi.num(seal, "schedule") + "," + (company.size() > 0 ? 1 : 0) + ","
                        + (seals.size() > 0 ? 1 : 0) + "," + (files.size() > 0 ? 1 : 0) + "," + (seal.has("dealDate") ? 1 : 0));
            case "getCompanyInfo": {
                JsonObject v = company.deepCopy();
                v.add("sealList", seals);
                for (String k : new String[]{"department", "dealDate", "dealTime"}) v.add(k, seal.get(k));
                return v;
            }
            case "saveCompany":
                refuseWhenSubmitted(seal);
                HttpApi.merge(company, r);
                toMillis(company, "establishDate");   // read back as milliseconds (StamperCompanyInfoActivity)
                return null;
            case "saveSeal": {
                refuseWhenSubmitted(seal);
                JsonObject s = (JsonObject) HttpApi.byId(seals, "id", r.p("id"));
                if (s == null) {
                    s = new JsonObject();
                    s.addProperty("id", api.store.nextId());
                    seals.add(s);
                }
                HttpApi.merge(s, r);
                toMillis(s, "carvingSealDate");   // the app reads a seal's date back as milliseconds
                return s.get("id");
            }
            case "deleteSeal":
                refuseWhenSubmitted(seal);
                for (int i = seals.size() - 1; i >= 0; i--) {
                    if (HttpApi.str(seals.get(i).getAsJsonObject(), "id").equals(r.p("id"))) seals.remove(i);
                }
                return null;
            case "getFiles": {
                JsonArray out = new JsonArray();
                for (String slot : SLOTS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("path", "");
                    for (JsonElement e : files) {
                        if (HttpApi.str(e.getAsJsonObject(), "name").startsWith(slot + ".")) o.add("path", e.getAsJsonObject().get("url"));
                    }
                    out.add(o);
                }
                return out;
            }
            case "uploadMaterial":
                refuseWhenSubmitted(seal);
                if (r.files.isEmpty()) throw HttpApi.fail("INVALID_NULL");
                api.addFiles(files, user, r);
                return null;
            case "getDealTimeCount":
                return counts(api, "seal", r.p("department"), r.p("dealDate"));
            case "saveCompanyDeal": {
                refuseWhenSubmitted(seal);
                if (book(api, "seal", r.p("department"), r.p("dealDate"), r.p("dealTime"), user) < 0) throw HttpApi.fail("INVALID_VALUE");
                number(api.store, seal, "appointNum");
                for (String k : new String[]{"department", "dealDate", "dealTime"}) seal.addProperty(k, r.p(k));
                toMillis(seal, "dealDate");   // read back as milliseconds (StamperBookDotActivity)
                return null;
            }
            case "getApplication": {
                JsonObject view = new JsonObject();
                view.add("record", company);
                view.add("schedule", seal.get("schedule"));
                for (String k : new String[]{"department", "dealDate", "dealTime"}) view.add(k, seal.get(k));
                return HttpApi.p(form(api, user, "seal", view));
            }
            case "submit": {
                String[] st = ((com.google.gson.JsonPrimitive) seal(api, "getStatus", r, user, state)).getAsString().split(",");
                boolean steps = st[1].equals("1") && st[2].equals("1") && st[3].equals("1") && st[4].equals("1");
                if (!steps && !st[0].equals("92")) throw HttpApi.fail("INVALID_VALUE");
                seal.addProperty("schedule", 90);
                number(api.store, seal, "serialNum");
                return null;
            }
            case "getAuditResult": {
                JsonObject a = new JsonObject();
                for (String k : new String[]{"serialNum", "reason", "remark"}) a.add(k, seal.get(k));
                return a;
            }
            default:
                throw HttpApi.fail("INVALID_URL");
        }
    }

    static final String[] SLOTS = HttpApi.SEAL_FILES.toArray(new String[0]);

    // ---- C14 progress query (group type: 0 residence, 1 extension, 2 seal, 3 migrant, 5 rental, 6 appointments) ----

    static JsonElement schedule(HttpApi api, JsonObject state) {
        JsonArray out = new JsonArray();
        String[][] jobs = {{"reside", "0", "居住证申领"}, {"riside", "1", "居住证签注"}, {"seal", "2", "印章刻制许可"},
                {"migrant", "3", "流动人员信息登记"}};
        for (String[] j : jobs) {
            JsonObject job = state.has(j[0]) ? state.getAsJsonObject(j[0]) : null;
            JsonArray rows = new JsonArray();
            if (job != null) {
                JsonObject rec = job.has("record") ? job.getAsJsonObject("record") : job.has("company") ? job.getAsJsonObject("company") : new JsonObject();
                JsonObject dealSrc = job.has("dealDate") ? job : rec;
                rows.add(row(api, job, rec, dealSrc, Integer.parseInt(j[1]), 0, HttpApi.num(job, "schedule")));
            }
            out.add(group(Integer.parseInt(j[1]), j[2], rows));
        }
        JsonArray houses = new JsonArray();
        if (state.has("renthouses")) for (JsonElement e : state.getAsJsonArray("renthouses")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject row = row(api, h, h, h, 5, 0, HttpApi.num(h, "schedule"));
            row.add("id", h.get("renthouseInfoId"));
            row.addProperty("name", (HttpApi.str(h, "street") + " " + HttpApi.str(h, "no") + " " + HttpApi.str(h, "unit")).trim());
            houses.add(row);
        }
        out.add(group(5, "出租房屋信息登记", houses));
        JsonArray appoints = new JsonArray();
        if (state.has("appoint")) for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("appoint").entrySet()) {
            JsonObject rec = e.getValue().getAsJsonObject();
            JsonObject f = api.function(e.getKey());
            JsonObject row = row(api, rec, rec, rec, 6, f == null ? 0 : HttpApi.num(f, "firTypeId"), HttpApi.num(rec, "schedule"));
            if (f != null) row.add("name", f.get("functionName"));
            appoints.add(row);
        }
        out.add(group(6, "预约业务", appoints));
        return out;
    }

    private static JsonObject group(int type, String name, JsonArray rows) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (HttpApi.num(rows.get(i).getAsJsonObject(), "schedule") < 90) rows.remove(i); // only submitted ones
        }
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        g.addProperty("name", name);
        g.add("rows", rows);
        return g;
    }

    private static JsonObject row(HttpApi api, JsonObject job, JsonObject rec, JsonObject deal, int kind, int firType, int schedule) {
        JsonObject row = new JsonObject();
        row.add("id", rec.has("id") ? rec.get("id") : HttpApi.p(0));
        row.addProperty("schedule", schedule);
        row.addProperty("departName", departName(api, HttpApi.str(deal, "department")));
        row.addProperty("dealDate", deal.has("dealDate") ? date(HttpApi.str(deal, "dealDate")) : "");
        row.addProperty("dealTimeName", slotName(api, HttpApi.str(deal, "dealTime")));
        row.add("name", rec.get("name"));
        for (String k : new String[]{"auditDate", "remark", "reason", "appointNum", "serialNum"}) row.add(k, job.get(k));
        row.addProperty("functionKind", kind);
        row.addProperty("firTypeId", firType);
        return row;
    }

    // ---- departments, time slots, bookings ------------------------------------------------------------------

    static JsonArray departments(HttpApi api, String type) {
        JsonElement d = api.store.data("departments.json");
        if (d == null || !d.isJsonObject()) return new JsonArray();
        JsonObject o = d.getAsJsonObject();
        return o.has(type) ? o.getAsJsonArray(type) : o.has("default") ? o.getAsJsonArray("default") : new JsonArray();
    }

    static String departName(HttpApi api, String id) {
        JsonElement d = api.store.data("departments.json");
        if (d != null && d.isJsonObject()) for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
            JsonElement hit = HttpApi.byId(e.getValue().getAsJsonArray(), "id", id);
            if (hit != null) return HttpApi.str(hit.getAsJsonObject(), "departName");
        }
        return "";
    }

    static String slotName(HttpApi api, String index) {
        JsonArray slots = api.store.dataArray("timeslots.json");
        try {
            return HttpApi.str(slots.get(Integer.parseInt(index.trim())).getAsJsonObject(), "name");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static File bookingsFile(HttpApi api) {
        return new File(api.store.dir, "bookings.json");
    }

    private static JsonObject bookings(HttpApi api) {
        JsonElement e = api.store.readJson(bookingsFile(api));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** [{code (slot index, sent back as dealTime), name, count (booked), total}] of each time slot of kind at department on date (yyyy-MM-dd). */
    static JsonArray counts(HttpApi api, String kind, String department, String date) {
        JsonObject day = bookings(api).getAsJsonObject(kind + "|" + department + "|" + date(date));
        JsonArray out = new JsonArray();
        JsonArray slots = api.store.dataArray("timeslots.json");
        for (int i = 0; i < slots.size(); i++) {
            JsonObject s = slots.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("code", i);
            o.add("name", s.get("name"));
            int booked = day != null && day.has(String.valueOf(i)) ? day.getAsJsonArray(String.valueOf(i)).size() : 0;
            o.addProperty("count", String.valueOf(booked));
            o.addProperty("total", HttpApi.str(s, "total"));
            out.add(o);
        }
        return out;
    }

    /**
     * Books slot for user (one booking per user and kind: an earlier one is given back). Returns the places left
     * after it, or -1 when the slot is full or unknown.
     */
    static int book(HttpApi api, String kind, String department, String date, String slot, String user) {
        JsonObject all = bookings(api);
        String key = kind + "|" + department + "|" + date(date);
        JsonArray slots = api.store.dataArray("timeslots.json");
        int index, total;
        try {
            index = Integer.parseInt(slot.trim());
            total = HttpApi.num(slots.get(index).getAsJsonObject(), "total");
        } catch (RuntimeException e) {
            return -1;
        }
        JsonArray users = HttpApi.arr(HttpApi.obj(all, key), String.valueOf(index));
        if (users.contains(HttpApi.p(user))) return total - users.size();
        if (users.size() >= total) return -1;
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (!e.getKey().startsWith(kind + "|")) continue;
            for (Map.Entry<String, JsonElement> s : e.getValue().getAsJsonObject().entrySet()) s.getValue().getAsJsonArray().remove(HttpApi.p(user));
        }
        users.add(user);
        api.store.write(bookingsFile(api), api.store.gson.toJson(all).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return total - users.size();
    }

    static boolean booked(HttpApi api, String kind, String department, String date, String slot, String user) {
        JsonObject day = bookings(api).getAsJsonObject(kind + "|" + department + "|" + date(date));
        JsonElement users = day == null ? null : day.get(slot.trim());
        return users != null && users.getAsJsonArray().contains(HttpApi.p(user));
    }

    // ---- small helpers --------------------------------------------------------------------------------------

    /** Raises a schedule to n unless it is past it or submitted (90/91) or rejected (92, which stays until resubmitted). */
    static void raise(JsonObject o, int n) {
        int s = HttpApi.num(o, "schedule");
        if (s < n && s < 90) o.addProperty("schedule", n);
    }

    /** Gives o a number under key: a serialNum once (the job keeps it when resubmitted), an appointNum per booking. */
    static void number(HttpStore store, JsonObject o, String key) {
        if (key.equals("appointNum") || !o.has(key)) {
            o.addProperty(key, new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%05d", store.nextId()));
        }
    }

    static void refuseWhenSubmitted(JsonObject o) {
        int s = HttpApi.num(o, "schedule");
        if (s == 90 || s == 91) throw HttpApi.fail("INVALID_OTHER");
    }

    /** yyyy-MM-dd (or a ms time) as yyyy-MM-dd. */
    static String date(String s) {
        s = s.trim();
        if (s.matches("\\d{9,}")) return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(s)));
        return s;
    }

    /** Keeps a yyyy-MM-dd date field as ms text, the form the beans read (Long.valueOf, long fields). */
    static void toMillis(JsonObject rec, String key) {
        String s = HttpApi.str(rec, key).trim();
        try {
            if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) rec.addProperty(key, String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime()));
        } catch (ParseException ignored) {
        }
    }

    /** The application form ("预约函"/申请表) drawn from the job's record, stored, and its URL. */
    static String form(HttpApi api, String user, String name, JsonObject job) {
        JsonObject rec = job.has("record") ? job.getAsJsonObject("record") : new JsonObject();
        List<String> lines = new ArrayList<>();
        lines.add("Application form: " + name + "   user " + user + "   schedule " + HttpApi.str(job, "schedule"));
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) lines.add(e.getKey() + ": " + HttpApi.str(rec, e.getKey()));
        for (String k : new String[]{"department", "dealDate", "dealTime"}) if (job.has(k)) lines.add(k + ": " + HttpApi.str(job, k));
        return api.store.storeMade(user, "application-" + name + ".png", png(lines));
    }

    /** A white PNG with the lines written on it (application forms). */
    static byte[] png(List<String> lines) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(600, 30 + 22 * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        Font latin = g.getFont().deriveFont(15f), cjk = null;
        try (java.io.InputStream in = HttpApply.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {   // Chinese glyphs
            if (in != null) cjk = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(15f);
        } catch (IOException | java.awt.FontFormatException ignored) {
        }
        int y = 8;
        for (String l : lines) {   // each character in the font that has it
            y += 22;
            for (int i = 0, x = 20; i < l.length(); x += g.getFontMetrics().charWidth(l.charAt(i++))) {
                g.setFont(cjk != null && cjk.canDisplay(l.charAt(i)) ? cjk : latin);
                g.drawString(String.valueOf(l.charAt(i)), x, y);
            }
        }
        g.dispose();
        return encode(img);
    }

    /** The image as PNG bytes. */
    static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A news picture the plain data files name: the banner's shape in one colour (by the name), the name on it. */
    static byte[] picture(String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(720, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(new int[]{0x1E88E5, 0x00897B, 0x6D4C41}[Math.floorMod(name.hashCode(), 3)]));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        g.setFont(g.getFont().deriveFont(40f));
        g.drawString(name, (img.getWidth() - g.getFontMetrics().stringWidth(name)) / 2, 110);
        g.dispose();
        return encode(img);
    }
}
