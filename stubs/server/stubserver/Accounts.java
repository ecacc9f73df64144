/*
 * Stand-in for the servers' user database (no real server can be had here): one account store shared by the
 * stand-in HTTP API and the stand-in IM server, so that a phone registered over HTTP logs in over IM.
 * Kept in <dataDir>/accounts.properties so that it lasts across restarts.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Accounts {
    private final File file;
    private final Properties p = new Properties();

    public Accounts(File dataDir) throws IOException {
        dataDir.mkdirs();
        file = new File(dataDir, "accounts.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        }
    }

    public synchronized boolean exists(String user) {
        return p.containsKey(user + ".password");
    }

    /** Registers user (a phone or an IM account) with its plain password; false when it is taken. */
    public synchronized boolean register(String user, String password, String org) {
        if (exists(user)) return false;
        p.setProperty(user + ".password", password);
        long max = 10000;   // the app keeps a user's uuid in a long, so uuids are numbers
        for (String k : p.stringPropertyNames()) {
            if (k.endsWith(".uuid")) max = Math.max(max, Long.parseLong(p.getProperty(k)));
        }
        p.setProperty(user + ".uuid", String.valueOf(max + 1));
        p.setProperty(user + ".org", org == null ? "" : org);
        save();
        return true;
    }

    public synchronized void setPassword(String user, String password) {
        p.setProperty(user + ".password", password);
        save();
    }

    /** True when the password is right; sha256 says whether it comes as the SHA-256 digest the IM client sends. */
    public synchronized boolean checkPassword(String user, byte[] given, boolean sha256) {
        String pw = p.getProperty(user + ".password");
        if (pw == null) return false;
        byte[] want = sha256 ? sha256(pw) : pw.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return MessageDigest.isEqual(want, given);
    }

    public synchronized String uuid(String user) {
        return p.getProperty(user + ".uuid");
    }

    /** The user whose uuid this is, or null. */
    public synchronized String userOf(String uuid) {
        for (String k : p.stringPropertyNames()) {
            if (k.endsWith(".uuid") && p.getProperty(k).equals(uuid)) return k.substring(0, k.length() - 5);
        }
        return null;
    }

    /** Any further field of a user (name, signature, avatar ...), kept with the account. */
    public synchronized String get(String user, String field) {
        return p.getProperty(user + "." + field);
    }

    public synchronized void put(String user, String field, String value) {
        p.setProperty(user + "." + field, value == null ? "" : value);
        save();
    }

    public synchronized List<String> users() {
        List<String> out = new ArrayList<>();
        for (String k : p.stringPropertyNames()) {
            if (k.endsWith(".password")) out.add(k.substring(0, k.length() - 9));
        }
        return out;
    }

    public static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "stand-in accounts");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
