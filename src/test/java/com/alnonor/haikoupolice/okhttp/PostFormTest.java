/*
 * Exercises OkHttpUtils.post() against a JDK HttpServer on a free loopback port, which records the
 * last request's Content-Type and body and answers a fixed JSON body with 200, or with 500 when
 * the path ends in /fail. Each test builds a request and executes it with a recording
 * StringCallback. pump() then alternates short sleeps with idling Robolectric's main looper until
 * the callback has stored an answer or an error, because results are delivered through that looper
 * and not on the network thread. The assertions check both what the callback saw and what the
 * server captured.
 */
package com.alnonor.haikoupolice.okhttp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.os.Looper;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import okhttp3.Call;

/** The POST builder against a loopback server: body encodings, parts, and callbacks on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PostFormTest {
    private HttpServer server;
    private String url;
    /**
     * Volatile because the server's handler thread writes these and the test thread reads them
     * once pump() returns.
     */
    private volatile String contentType;
    private volatile String body;

    /** What the callback saw; set on whichever thread it ran. */
    private String answer;
    private Exception error;
    /**
     * True when the last callback ran on the main looper; it is read only after pump() has seen
     * answer or error set.
     */
    private boolean onMain;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS choose a free port, and url is built from the port actually bound
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", ex -> {
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Only the path decides the status, so appending /fail to url exercises the error
            // callback: /api/fail gives 500, /api gives 200.
            int code = ex.getRequestURI().getPath().endsWith("/fail") ? 500 : 200;
            byte[] out = "{\"success\":true}".getBytes(UTF_8);
            // Passing the exact byte count sends a fixed-length body, and the try-with-resources
            // close of the stream completes the exchange.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stop() { server.stop(0); }

    /**
     * Each call returns a new callback that only records. Both methods note whether they ran on
     * the main looper so that tests can assert which thread delivered the result.
     */
    private StringCallback callback() {
        return new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                onMain = Looper.myLooper() == Looper.getMainLooper();
                error = e;
            }
            @Override public void onResponse(String response, int id) {
                onMain = Looper.myLooper() == Looper.getMainLooper();
                answer = response;
            }
        };
    }

    /**
     * Waits at most 10 s. Each 10 ms sleep gives the HTTP thread time, and idleMainLooper then
     * runs any callback it posted. The loop ends as soon as either field is set; on timeout it
     * returns quietly and the assertions that follow fail instead.
     */
    private void pump() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer == null && error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void paramsOnlyPostUrlencodedAndAnswerOnMainLooper() throws Exception {
        // The null jobId value and the addSign call are both checked through the decoded body
        // below: jobId is absent and sign is present but empty.
        OkHttpUtils.post().url(url).addParams("phone", "13800138000").addParams("name", "张三")
                .addParams("jobId", null).addSign().build().execute(callback());
        // Checked before pump(), so a callback delivered synchronously or straight from the
        // network thread would already have set answer and fail here.
        assertNull("delivered only through the main looper", answer);
        pump();
        assertEquals("{\"success\":true}", answer);
        assertTrue(onMain);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // The wire body is percent-encoded, so it is decoded before comparing. The field order
        // phone, name, sign follows the order of the calls, with sign last.
        assertEquals("phone=13800138000&name=张三&sign=", URLDecoder.decode(body, "UTF-8"));
    }

    @Test
    public void filesMakeMultipartWithNamedParts() throws Exception {
        // The temp files give the parts known contents, 11 bytes for FRONT-BYTES and 13 for
        // BOOKLET-BYTES; their own random names are not the ones sent.
        File f1 = File.createTempFile("idcard", ".jpg");
        Files.write(f1.toPath(), "FRONT-BYTES".getBytes(UTF_8));
        File f2 = File.createTempFile("booklet", ".jpg");
        Files.write(f2.toPath(), "BOOKLET-BYTES".getBytes(UTF_8));
        OkHttpUtils.post().url(url).addParams("userId", "7")
                .addFile("files", "IDCARD_FRONT.jpg", f1)
                .addFiles(Collections.singletonList(new PostFormBuilder.FileInput("appFunctionFiles", "居民户口簿.jpg", f2)))
                .addSign().build().execute(callback());
        pump();
        assertNotNull(answer);
        assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
        // Normalising CRLF to LF keeps the patterns short, and (?s) lets .* cross lines.
        String text = body.replace("\r\n", "\n");
        // The optional Content-Length line lets the match hold whether or not the multipart writer
        // adds per-part lengths; for userId it would be 1, the length of "7".
        assertTrue(text, text.matches("(?s).*name=\"userId\"\n(Content-Length: 1\n)?\n7\n.*"));
        // An empty sign part is followed directly by a blank body line and then the next boundary.
        assertTrue(text, text.matches("(?s).*name=\"sign\"\n(Content-Length: 0\n)?\n\n--.*"));
        // The filename must be addFile's second argument and not the temp file's name. The
        // expected part length of 11 is the length of FRONT-BYTES.
        assertTrue(text, text.matches("(?s).*name=\"files\"; filename=\"IDCARD_FRONT.jpg\"\nContent-Type: image/jpeg\n(Content-Length: 11\n)?\nFRONT-BYTES\n.*"));
        // For the part from addFiles only the field name, the filename and the bytes are checked,
        // so its headers may vary.
        assertTrue(text, text.matches("(?s).*name=\"appFunctionFiles\"; filename=\"居民户口簿.jpg\"\n.*\nBOOKLET-BYTES\n.*"));
        // Parts are written in builder order by kind: the plain params come before any file part.
        assertTrue("params precede files", text.indexOf("name=\"userId\"") < text.indexOf("name=\"files\""));
    }

    @Test
    public void serverErrorReachesOnErrorOnMainLooper() throws Exception {
        // No addSign here, so the body holds only a=b, and the /fail path makes the server answer
        // 500.
        OkHttpUtils.post().url(url + "/fail").addParams("a", "b").build().execute(callback());
        pump();
        // A 500 must not reach onResponse even though the server still sends its JSON body.
        assertNull(answer);
        assertNotNull(error);
        assertTrue(onMain);
    }
}
