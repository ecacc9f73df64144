/*
 * Stand-in for the app's servers (no real server can be had here), on loopback: the citizen HTTP API
 * (HttpApi, port 8085, /hngzplat-app/api/...) and the IM/media signalling server (ports 1234 and 8099), sharing
 * one account store (Accounts) and one data folder. Tests start it in-process on free ports; main() runs it
 * standalone.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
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
        s.http.createContext("/", new HttpApi(s, new HttpStore(dataDir)));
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

    public void stop() {
        im.stop();
        policeIm.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    /** Standalone: [dataDir [host [httpPort imPort policeImPort]]], by default target/stub-data 127.0.0.1 8085 1234 8099. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "target/stub-data");
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        int http = args.length > 4 ? Integer.parseInt(args[2]) : 8085;
        int im = args.length > 4 ? Integer.parseInt(args[3]) : 1234;
        int police = args.length > 4 ? Integer.parseInt(args[4]) : 8099;
        StubServer s = start(dir, host, http, im, police);
        System.out.println("stub server: http://" + host + ":" + s.httpPort() + "/hngzplat-app, IM " + im + "/" + police
                + ", data " + dir.getAbsolutePath() + ", police desk account: police / 123456");
    }
}
