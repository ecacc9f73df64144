/*
 * Stand-in for the app's servers (no real server can be had here), on loopback: the citizen HTTP API
 * (HttpApi, port 8085, /hngzplat-app/api/...) and the IM/media signalling server (ports 1234 and 8099), sharing
 * one account store (Accounts) and one data folder. Tests start it in-process on free ports; main() runs it
 * standalone.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** Delivers an IM push (group-chat JSON such as {"type":"FaceRecog","body":...}) to a citizen. */
    public interface Pusher {
        void push(String userUuid, String json);
    }

    public final File dataDir;
    public final Accounts accounts;
    /** Filled by the IM server; while it is null, pushes are only recorded in {@link #pushes}. */
    public volatile Pusher pusher;
    /** Every push as "userUuid json", in order. */
    public final List<String> pushes = Collections.synchronizedList(new ArrayList<>());

    private HttpStore store;
    private HttpServer http;
    private ExecutorService executor;
    private ImServer im, policeIm;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.accounts = new Accounts(dataDir);
    }

    /** Starts the servers on host; a port of 0 takes a free one. */
    public static StubServer start(File dataDir, String host, int httpPort, int imPort, int policeImPort) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        s.http.createContext("/", new HttpApi(s, s.store = new HttpStore(dataDir)));
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        // the police desk that the citizens' alarm video calls go to (ZApp.mPloiceUserUuid)
        if (!s.accounts.exists("police")) {
            s.accounts.register("police", "123456", "default");
            s.accounts.put("police", "imuuid", "2007748");
        }
        try {
            s.im = new ImServer(s.accounts, dataDir, "haikou_police").start(host, imPort);
            s.policeIm = new ImServer(s.accounts, dataDir, "default").start(host, policeImPort);
        } catch (IOException e) {   // a port is taken: free what was bound
            if (s.im != null) s.im.stop();
            s.http.stop(0);
            s.executor.shutdownNow();
            throw e;
        }
        s.pusher = s.im;
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int imPort() {
        return im.port();
    }

    public int policeImPort() {
        return policeIm.port();
    }

    public ImServer im() {
        return im;
    }

    public void push(String userUuid, String json) {
        pushes.add(userUuid + " " + json);
        Pusher p = pusher;
        if (p != null) p.push(userUuid, json);
    }

    /** The applications staff audit, with the names their pushes give them. */
    private static final String[][] KINDS = {{"reside", "居住证申领"}, {"riside", "居住证签注"}, {"migrant", "流动人员信息登记"},
            {"seal", "印章刻制许可"}, {"appoint", "预约业务"}, {"renthouse", "出租屋信息登记"}};

    /**
     * Police staff's decision (91 passed, 92 rejected for reason) on user's (phone or uuid) submitted applications of
     * kind (reside, riside, migrant, seal, appoint, renthouse), or on the real-name face check (face): stored in the
     * user's state, then pushed to the user as the app's DBMessage reads it (AppointAudit, FaceRecog).
     */
    public String audit(String user, String kind, int decision, String reason) {
        if (decision != 91 && decision != 92) throw new IllegalArgumentException("a decision is 91 or 92");
        String uuid = accounts.uuid(user) != null ? accounts.uuid(user) : user;
        if (accounts.userOf(uuid) == null) return "no user " + user;
        boolean pass = decision == 91;
        JsonObject push = new JsonObject();
        synchronized (store) {
            JsonObject state = store.user(uuid);
            if (kind.equals("face")) {
                HttpApi.obj(state, "userInfo").addProperty("authFlag", pass ? 2 : 3);
                JsonObject body = new JsonObject();
                body.addProperty("success", String.valueOf(pass));
                push.addProperty("type", "FaceRecog");
                push.addProperty("body", body.toString());
            } else {
                String name = Arrays.stream(KINDS).filter(k -> k[0].equals(kind)).map(k -> k[1]).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("a kind is face, reside, riside, migrant, seal, appoint or renthouse"));
                JsonElement e = state.get(kind.equals("renthouse") ? "renthouses" : kind);
                List<JsonElement> apps = new ArrayList<>();
                if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(apps::add);
                else if (e != null && kind.equals("appoint")) e.getAsJsonObject().entrySet().forEach(x -> apps.add(x.getValue()));
                else if (e != null) apps.add(e);
                int n = 0;
                for (JsonElement a : apps) {
                    JsonObject app = a.getAsJsonObject();
                    if (HttpApi.num(app, "schedule") < 90) continue;   // not submitted yet
                    app.addProperty("schedule", decision);
                    app.addProperty("auditDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                    app.addProperty("reason", pass ? "" : reason);
                    app.addProperty("remark", "");
                    if (pass && HttpApi.str(app, "appointNum").isEmpty()) HttpApply.number(store, app, "appointNum");   // one that booked no slot
                    n++;
                }
                if (n == 0) return "no submitted " + kind + " application of " + user;
                push.addProperty("type", "AppointAudit");
                push.addProperty("body", name + (pass ? "审核已通过" : "审核未通过：" + reason));
            }
            store.save(uuid, state);
        }
        push(uuid, push.toString());
        return "stored " + decision + " and pushed " + push;
    }

    /** Police staff's reply to the user's (phone or uuid) oldest letter still waiting for one (C15). */
    public String reply(String user, String text) {
        String uuid = accounts.uuid(user) != null ? accounts.uuid(user) : user;
        if (accounts.userOf(uuid) == null) return "no user " + user;
        synchronized (store) {
            JsonObject state = store.user(uuid);
            for (JsonElement e : HttpApi.arr(state, "letters")) {
                JsonObject l = e.getAsJsonObject();
                if (!HttpApi.str(l, "replyContents").isEmpty()) continue;
                l.addProperty("replyContents", text);
                store.save(uuid, state);
                return "replied to " + HttpApi.str(l, "subject");
            }
        }
        return "no letter of " + user + " waits for a reply";
    }

    /**
     * One command of police staff, the stand-in's operator: "audit USER KIND 91|92 [REASON]",
     * "reply USER TEXT" (a letter answered), "pushmedia USER ID..." (media pushed to an online officer),
     * "camera CODE yes|no" (a camera's status).
     */
    public String operator(String line) {
        String[] w = line.trim().split("[\\s,]+");
        try {
            switch (w[0]) {
                case "audit":
                    return audit(w[1], w[2], Integer.parseInt(w[3]), w.length > 4 ? String.join(" ", Arrays.copyOfRange(w, 4, w.length)) : "材料不全");
                case "pushmedia":
                    return accounts.exists(w[1]) && im.pushMedia(im.imUuid(w[1]), Arrays.asList(w).subList(2, w.length))
                            ? "pushed to " + w[1] : w[1] + " is not online";
                case "reply":
                    return reply(w[1], String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                case "camera":
                    return im.cameraStatus(w[1], w[2]) ? "camera " + w[1] + " online: " + w[2] : "no camera " + w[1];
                default:
                    break;
            }
        } catch (RuntimeException e) {
            if (!(e instanceof IndexOutOfBoundsException)) return String.valueOf(e);
        }
        return "commands: audit USER KIND 91|92 [REASON]; reply USER TEXT; pushmedia USER ID...; camera CODE yes|no";
    }

    public void stop() {
        im.stop();
        policeIm.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Standalone: [dataDir [host [httpPort imPort policeImPort]]], by default target/stub-data 127.0.0.1 8085 1234 8099;
     * then takes staff's commands ({@link #operator}) from standard input, one a line.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File dir = new File(args.length > 0 ? args[0] : "target/stub-data");
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        int http = args.length > 4 ? Integer.parseInt(args[2]) : 8085;
        int im = args.length > 4 ? Integer.parseInt(args[3]) : 1234;
        int police = args.length > 4 ? Integer.parseInt(args[4]) : 8099;
        StubServer s = start(dir, host, http, im, police);
        System.out.println("stub server: http://" + host + ":" + s.httpPort() + "/hngzplat-app, IM " + im + "/" + police
                + ", data " + dir.getAbsolutePath() + ", police desk account: police / 123456");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, java.nio.charset.StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) System.out.println(s.operator(line));
        }
        Thread.currentThread().join();   // without input it runs on until stopped
    }
}
