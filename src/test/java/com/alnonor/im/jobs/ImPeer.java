/*
 * Acts as a raw IM protocol client. The constructor opens a socket and sends an unencrypted ALOHA
 * frame carrying a fresh RSA public key. It RSA-decrypts the reply to obtain an RC4 seed, keys two
 * RC4Tool instances with it, and starts a daemon thread that decrypts incoming frames into a
 * queue. send() encrypts with enc and the reader decrypts with dec, so each direction keeps its
 * own cipher state and every byte must pass through it in order. login() and next() build on
 * these, and hub()/store() reach into a StubServer by reflection.
 */
package com.alnonor.im.jobs;

import com.alnonor.haikoupolice.TestEnv;
import com.alnonor.im.tool.UC;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.gx.im.util.RC4Tool;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import javax.crypto.Cipher;
import stubserver.Accounts;
import stubserver.ImServer;
import stubserver.ImStore;
import stubserver.StubServer;
import trantor.Messages;

/**
 * The second user of the police job tests: a bare protocol client on the app's IM port (plain ALOHA with a PKCS#1 key,
 * the RSA-wrapped RC4 seed, then RC4 frames), from outside the app; the stand-in server's own test uses it too.
 */
public class ImPeer {
    final Socket s;
    final DataInputStream in;
    final OutputStream out;
    /**
     * One cipher per direction, because an RC4 keystream advances with every byte processed;
     * sharing one instance would put both directions out of step.
     */
    final RC4Tool enc = new RC4Tool(), dec = new RC4Tool();
    /**
     * Only the reader thread fills this queue; next() drains it and discards messages of other
     * types.
     */
    final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
    public long uuid;

    /** Connects to the IM port on this machine and does the handshake; {@link #login} logs in. */
    public ImPeer(int port) throws Exception {
        s = new Socket("127.0.0.1", port);
        in = new DataInputStream(s.getInputStream());
        out = s.getOutputStream();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        // A Java public key's getEncoded() is an X.509 SubjectPublicKeyInfo; this unwraps it to
        // the bare PKCS#1 RSA key that is sent.
        byte[] pk = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded())
                .parsePublicKey().getEncoded();
        // Sent in the clear because no RC4 key exists yet; setLength repeats the key's byte count.
        out.write(frame(Messages.ALOHA.newBuilder().setContent(ByteString.copyFrom(pk)).setLength(pk.length)
                .setChoice(Messages.EncryptChoice.RC4_CHOICE).build()));
        byte[] buf = new byte[4096];
        int n = in.read(buf); // the client's rule: the encrypted seed frame comes whole in one read
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        // A 1024-bit key gives 128-byte RSA blocks, so the reply is decrypted in 128-byte slices.
        // For example, n = 256 gives two doFinal calls whose plaintexts are joined into one frame.
        for (int off = 0; off < n; off += 128) plain.write(rsa.doFinal(buf, off, Math.min(128, n - off)));
        // ISO-8859-1 maps each byte to exactly one char, so the seed's bytes reach initKey
        // unchanged.
        String key = new String(((Messages.RC4Seed) parse(plain.toByteArray())).getSeed().toByteArray(),
                StandardCharsets.ISO_8859_1);
        enc.initKey(key);
        dec.initKey(key);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    // Each frame starts with a 4-byte length of the bytes that follow; the prefix
                    // is put back in front so that parse sees the whole frame. Any read or parse
                    // exception ends the loop, after which next() can only time out.
                    byte[] l = read(4);
                    byte[] rest = read(ByteBuffer.wrap(l).getInt());
                    got.add(parse(ByteBuffer.allocate(4 + rest.length).put(l).put(rest).array()));
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Connects and logs in as user. */
    ImPeer(String user, String pw) throws Exception {
        this(UC.PORT_DEFALT);
        login(user, pw);
    }

    public Messages.LoginRequestResponse login(String user, String pw) throws Exception {
        send(Messages.LoginRequest.newBuilder().setUserID(user).setUserOrg("default").setMessageUuid("l")
                .setPassWord(ByteString.copyFrom(Accounts.sha256(pw))).build());
        Messages.LoginRequestResponse r = next(Messages.LoginRequestResponse.class);
        // uuid is stored even when login is refused, but ClientReady is sent only when login is
        // allowed.
        uuid = r.getBasicInfo().getUserUuid();
        if (r.getLoginAllowed()) send(Messages.ClientReady.newBuilder().setUserUuid(uuid).setClientReady(true).build());
        return r;
    }

    void close() throws Exception {
        s.close();
    }

    byte[] read(int n) throws Exception {
        byte[] b = new byte[n];
        in.readFully(b);
        // Decrypting strictly in arrival order keeps dec in step with the sender's keystream.
        return dec.cypher_byte(b, n);
    }

    /**
     * Layout: a 4-byte length of everything after it, a 4-byte name length that counts a trailing
     * zero, the ASCII type name, the zero, the protobuf body, and finally an Adler-32 over
     * everything from the name length through the body. With a 10-byte name and a 5-byte body the
     * buffer is 28 bytes and the length field is 24.
     */
    static byte[] frame(Message m) {
        byte[] name = m.getDescriptorForType().getFullName().getBytes(StandardCharsets.US_ASCII), body = m.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(13 + name.length + body.length);
        b.putInt(9 + name.length + body.length).putInt(name.length + 1).put(name).put((byte) 0).put(body);
        Adler32 a = new Adler32();
        a.update(b.array(), 4, b.position() - 4);
        return b.putInt((int) a.getValue()).array();
    }

    static Message parse(byte[] f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(f);
        int len = b.getInt(), nameLen = b.getInt();
        // nameLen counts the terminating zero, which is dropped from the name. The body runs from
        // 8 + nameLen up to len, where the checksum starts.
        String name = new String(f, 8, nameLen - 1, StandardCharsets.US_ASCII);
        Adler32 a = new Adler32();
        a.update(f, 4, len - 4);
        // Same range as in frame(): bytes 4 to len-1, with the stored value at offset len.
        if ((int) a.getValue() != ByteBuffer.wrap(f, len, 4).getInt()) throw new AssertionError("bad checksum " + name);
        // Names under trantor resolve to nested classes of Messages and all others to
        // MediaProtocol. The text after the first dot is the nested class name, which is parsed
        // through its static parseFrom.
        Class<?> outer = name.startsWith("trantor.") ? Messages.class : mediaserver.MediaProtocol.class;
        Class<?> c = Class.forName(outer.getName() + "$" + name.substring(name.indexOf('.') + 1));
        return (Message) c.getMethod("parseFrom", byte[].class)
                .invoke(null, (Object) java.util.Arrays.copyOfRange(f, 8 + nameLen, len));
    }

    public void send(Message m) throws Exception {
        byte[] f = frame(m);
        // Only one thread should send at a time, since enc's state advances with every frame it
        // encrypts.
        out.write(enc.cypher_byte(f, f.length));
    }

    /** The next message of type c (others skipped), running the app's main looper meanwhile. */
    public <T extends Message> T next(Class<T> c) throws Exception {
        // Polls in 50 ms steps for up to 8 s. Messages of other types are removed for good, so a
        // caller must ask for messages in the order it needs them.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            TestEnv.pump(0);
            Message m = got.poll(50, TimeUnit.MILLISECONDS);
            if (c.isInstance(m)) return c.cast(m);
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    Messages.ReliableMessageHead.Builder head(long to) {
        // Each call gets a fresh random message UUID.
        return Messages.ReliableMessageHead.newBuilder().setFromUserUuid(uuid).setToUserUuid(to)
                .setMessageUuid(java.util.UUID.randomUUID().toString());
    }

    /** The stand-in server's field of this name in its hub: its store, its online connections. */
    static Object hub(StubServer server, String field) throws Exception {
        // Reads ImServer's private hub field and then the named private field of the hub's own
        // class, making both accessible by reflection.
        java.lang.reflect.Field h = ImServer.class.getDeclaredField("hub");
        h.setAccessible(true);
        Object hub = h.get(server.im());
        java.lang.reflect.Field s = hub.getClass().getDeclaredField(field);
        s.setAccessible(true);
        return s.get(hub);
    }

    /** The hub's store, to make two users friends without walking P4. */
    static ImStore store(StubServer server) throws Exception {
        return (ImStore) hub(server, "store");
    }
}
