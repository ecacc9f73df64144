/*
 * Drives the stub HTTP API with OkHttp, posting forms and multipart bodies the way the app does,
 * and reads back the JSON answers. Each test starts a fresh stub on a new temp directory and stops
 * it afterwards. A restart on the same directory shows that data is stored there, not only in
 * memory. The tests cover phone registration, storing a rental step, file upload and retrieval,
 * and appointment slots that fill up.
 */
package stubserver.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubserver.StubServer;

/** The stand-in citizen HTTP API, called as the app calls it. */
public class HttpApiTest {
    private final OkHttpClient http = new OkHttpClient();
    private File dir;
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The stub keeps its data in this directory. Reusing it on restart is how persistence is
        // tested.
        dir = Files.createTempDirectory("stub").toFile();
        server = StubServer.start(dir, "127.0.0.1", 0, 0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String url(String api) {
        // Every API path sits under the same prefix on the stub's HTTP port.
        return "http://127.0.0.1:" + server.httpPort() + "/hngzplat-app/api/" + api;
    }

    private JsonObject post(String api, RequestBody body) throws Exception {
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(url(api)).post(body).build()).execute()) {
            // The response is closed by try-with-resources once its body has been read and parsed
            // as a JSON object.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private JsonObject form(String api, String... kv) throws Exception {
        // Every form carries the same fixed timestamp, clientType and sign fields. The stub
        // answers these calls with them set to dummy values.
        FormBody.Builder b = new FormBody.Builder().add("timestamp", "1").add("clientType", "ANDROID").add("sign", "x");
        // Extra arguments are read as key/value pairs, so they must come in even numbers.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return post(api, b.build());
    }

    @Test
    public void registeredPhoneIsTaken() throws Exception {
        // A phone that is not registered yet is reported as valid.
        assertTrue(form("user/validPhone", "phone", "13800000001").get("success").getAsBoolean());
        assertTrue(form("user/regist", "phone", "13800000001", "password", "secret1").get("success").getAsBoolean());
        JsonObject taken = form("user/validPhone", "phone", "13800000001");
        assertFalse(taken.get("success").getAsBoolean());
        // Once registered, the same phone is refused, and the first error's code is
        // DUPLICATE_RECORD.
        assertEquals("DUPLICATE_RECORD", taken.getAsJsonArray("errors").get(0).getAsJsonObject().get("errorCode").getAsString());
    }

    @Test
    public void rentalStep1IsReturnedWithItsScheduleAfterRestart() throws Exception {
        // Street, number and unit are sent with leading spaces. The later read expects the street
        // back without them.
        JsonObject step = form("renthouse/saveHouseRegInfoStep1", "userUuid", "77", "id", "0", "county", "1", "town", "11",
                "village", "111", "street", " 海秀路", "no", " 8", "unit", " 2").getAsJsonObject("value");
        // The saved step comes back with schedule 11.
        assertEquals(11, step.get("schedule").getAsInt());
        server.stop();
        // The restarted stub reads the same directory, so the house saved above must still be
        // found by its id.
        server = StubServer.start(dir, "127.0.0.1", 0, 0, 0);
        JsonObject house = form("renthouse/getHouseInfo", "userUuid", "77", "renthouseInfoId",
                step.get("renthouseInfoId").getAsString()).getAsJsonObject("value");
        // The street is expected with its leading space removed.
        assertEquals("海秀路", house.get("street").getAsString());
        assertEquals(11, house.get("schedule").getAsInt());
    }

    @Test
    public void uploadedFileComesBackByItsUrl() throws Exception {
        // 3000 bytes from a fixed seed make the file content random but repeatable.
        byte[] photo = new byte[3000];
        new java.util.Random(1).nextBytes(photo);
        post("user/userAuth", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userUuid", "78")
                .addFormDataPart("name", "张三").addFormDataPart("file", "IDCARD_FRONT.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), photo)).build());
        // The upload is checked through the user info, which lists the stored file with a type and
        // a URL.
        JsonObject file = form("user/getUserInfo", "userUuid", "78").getAsJsonObject("value")
                .getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals(0, file.get("type").getAsInt());
        String u = file.get("url").getAsString();
        // The URL must point back at this stub's own HTTP port, so the download below reaches the
        // same server.
        assertTrue(u, u.startsWith("http://127.0.0.1:" + server.httpPort() + "/"));
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(u).build()).execute()) {
            // The bytes fetched by URL must match the uploaded bytes exactly.
            assertArrayEquals(photo, r.body().bytes());
        }
    }

    @Test
    public void slotBookedToItsTotalIsFull() throws Exception {
        // Writes a single slot with a total of 2 into the data directory before any booking is
        // made.
        Files.write(new File(dir, "timeslots.json").toPath(), "[{\"name\":\"09:00-10:00\",\"total\":2}]".getBytes());
        // Every booking uses the same department, date and dealTime 0, so all of them count
        // against that one slot.
        String[] slot = {"department", "201", "dealDate", "2027-01-05", "dealTime", "0"};
        // Users 1 and 2 fill the slot to its total.
        for (int u = 1; u <= 2; u++) {
            assertTrue(form("reside/saveDealInfo", concat("userId", "" + u, slot)).get("success").getAsBoolean());
        }
        JsonObject full = form("reside/saveDealInfo", concat("userId", "3", slot));
        assertFalse(full.get("success").getAsBoolean());
        // The third booking fails, and the stub signals it with value -5.
        assertEquals(-5, full.get("value").getAsInt());
        JsonObject count = form("reside/getDealTimeCount", "department", "201", "dealDate", "2027-01-05")
                .getAsJsonArray("value").get(0).getAsJsonObject();
        // Both count and total come back as strings, here "2" and "2".
        assertEquals("2", count.get("count").getAsString());
        assertEquals("2", count.get("total").getAsString());
    }

    private static String[] concat(String k, String v, String[] rest) {
        // Puts one key/value pair in front of the shared slot arguments, keeping the pairs in
        // order.
        String[] out = new String[rest.length + 2];
        out[0] = k;
        out[1] = v;
        System.arraycopy(rest, 0, out, 2, rest.length);
        return out;
    }
}
