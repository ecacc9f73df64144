/*
 * Tests the frame codec and the connection it drives. A writer codec captures each frame it would
 * send instead of sending it. A reader codec is fed those bytes, as the read loop would feed them,
 * and hands decoded pings to a MessageManager listener that records their timestamps. Writer and
 * reader are built with the same RC4 seed, so their cipher streams line up as long as frames are
 * read in the order they were written. The last three tests run a real ConnectionManager against a
 * loopback ServerSocket. They watch its read and write threads by class name to check reconnect,
 * server close and concurrent connect.
 */
package com.gx.im.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gx.im.listener.PingListener;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import trantor.Messages;

/** The frame codec: | len | nameLen | typeName\0 | body | adler32 |, plain or RC4, over a byte stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecManagerTest {
    /**
     * The RC4 seed is shared by every writer and reader, so a reader can decrypt what a writer in
     * the same test encrypted.
     */
    private static final byte[] SEED = "0123456789abcdef".getBytes();

    /**
     * Ping timestamps in the order the reader delivered them. Tests compare the whole list to
     * check both count and order.
     */
    private final List<Long> pings = new ArrayList<>();
    /**
     * Each frame a writer emitted, in send order.
     */
    private final List<byte[]> wire = new ArrayList<>();

    /** A codec whose output is captured instead of written to a socket. */
    private CodecManager writer(int encryptType) {
        CodecManager c = new CodecManager();
        // Overriding sendMsg keeps frames in memory. It copies only the remaining bytes, which are
        // the ones the codec meant to send.
        c.setTcpClient(new ConnectionManager() {
            @Override
            protected void sendMsg(ByteBuffer b) {
                byte[] out = new byte[b.remaining()];
                b.get(out);
                wire.add(out);
            }
        });
        // The writer is set up in the same order as the reader: prepare, then the shared key, then
        // the cipher type.
        c.prepare();
        c.saveRC4Key(SEED);
        c.setEncryptType(encryptType);
        return c;
    }

    /** A codec that hands what it decodes to a MessageManager; pings land in {@link #pings}. */
    private CodecManager reader(int decryptType) {
        MessageManager mm = new MessageManager();
        // Each decoded ping reaches this listener, which appends its timestamp to the pings list.
        mm.addListener(PingListener.class, pings::add);
        CodecManager c = new CodecManager();
        c.setMessageManager(mm);
        c.prepare();
        c.saveRC4Key(SEED);
        c.setDecryptType(decryptType);
        return c;
    }

    private static byte[] ping(CodecManager w, long ts, List<byte[]> wire) {
        w.sendUserMessage(Messages.Ping.newBuilder().setPingTimestamp(ts).build());
        // sendUserMessage must have reached sendMsg before it returns, because the newest captured
        // frame is taken as the one just sent.
        return wire.get(wire.size() - 1);
    }

    /** Like ConnectionManager's read loop: a big buffer, of which len bytes are filled. */
    private static void read(CodecManager r, byte[]... parts) {
        // Parts are packed back to back into one oversized buffer. Only the first len bytes are
        // real, so the codec must not decode past len.
        byte[] buf = new byte[128 * 1024];
        int len = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, buf, len, p.length);
            len += p.length;
        }
        r.processRecv(ByteBuffer.wrap(buf), len);
    }

    @Test
    public void plainFrameIsReadBackWholeAfterTheServersRsaWrap() throws Exception {
        CodecManager r = reader(CodecManager.DecryptType.RSA_DECRYPT);
        byte[] frame = ping(writer(CodecManager.EncryptType.NO_ENCRYPT), 1234567890123L, wire);
        // The leading big-endian int is the length of everything after it. A 40-byte frame, for
        // example, starts with 36.
        assertEquals(frame.length - 4, ByteBuffer.wrap(frame).getInt());

        // The server encrypts with the PKCS#1 public key that ALOHA carries.
        org.bouncycastle.asn1.pkcs.RSAPublicKey k =
                org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(r.getPublicKeyPKCS1());
        // Rebuilds a standard RSA key from the modulus and exponent in the reader's PKCS#1 key, so
        // the test can encrypt the way the server does.
        PublicKey pub = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pub);
        // The reader must RSA-decrypt this block with its private key and then decode the plain
        // frame inside.
        read(r, rsa.doFinal(frame));

        assertEquals(Arrays.asList(1234567890123L), pings);
    }

    @Test
    public void rc4FramesDecodeTwoInOneReadAndOneSplitOverTwoReads() {
        CodecManager w = writer(CodecManager.EncryptType.RC4_ENCRYPT);
        CodecManager r = reader(CodecManager.DecryptType.RC4_DECRYPT);
        // The third timestamp needs 47 bits, so its upper bytes are nonzero and survive the round
        // trip only if the whole long is encoded.
        byte[] a = ping(w, 1L, wire), b = ping(w, 2L, wire), c = ping(w, new BigInteger("7fffffffffff", 16).longValue(), wire);

        // Two whole frames in one read must yield two pings, in order.
        read(r, a, b);
        assertEquals(Arrays.asList(1L, 2L), pings);
        // Seven bytes are too few for a whole frame, so nothing may be delivered yet. The codec
        // has to keep these bytes for the next read.
        read(r, Arrays.copyOfRange(c, 0, 7));
        assertEquals(2, pings.size());
        // The rest of frame c completes it, and its ping follows the first two.
        read(r, Arrays.copyOfRange(c, 7, c.length));
        assertEquals(Arrays.asList(1L, 2L, 0x7fffffffffffL), pings);
    }

    @Test
    public void frameWithBadAdler32IsDroppedAndTheNextOneStillDecodes() {
        CodecManager w = writer(CodecManager.EncryptType.RC4_ENCRYPT);
        CodecManager r = reader(CodecManager.DecryptType.RC4_DECRYPT);
        byte[] bad = ping(w, 5L, wire), good = ping(w, 6L, wire);
        // Flipping one ciphertext bit flips the same plaintext bit, so only the checksum's last
        // byte changes.
        bad[bad.length - 1] ^= 0x01; // RC4 is a stream cipher: this flips one checksum bit

        read(r, bad, good);

        // The bad frame is dropped, yet the reader still consumes its bytes and keystream. The
        // good frame after it then decrypts and passes its checksum.
        assertEquals(Arrays.asList(6L), pings);
    }

    /** The connection's live read and write threads, other than those in {@code skip}. */
    private static Set<Thread> ioThreads(Set<Thread> skip) {
        // Threads are matched by nested class name and by ConnectionManager as the enclosing
        // class. This lets threads from other tests or links be left out through skip.
        Set<Thread> s = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getClass().getName();
            if (t.isAlive() && !skip.contains(t) && (n.endsWith("$ReadThread") || n.endsWith("$WriteThread"))
                    && t.getClass().getEnclosingClass() == ConnectionManager.class) s.add(t);
        }
        return s;
    }

    private static Set<Thread> waitForIoThreads(Set<Thread> skip) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds until a read and a write thread are both up. The
        // caller checks the final count itself.
        long end = System.currentTimeMillis() + 10000;
        while (ioThreads(skip).size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        return ioThreads(skip);
    }

    /** A link whose codec only counts the connect failures it is told of. */
    private static ConnectionManager link(List<Boolean> failures) {
        // prepareConnect is a no-op here, so connect goes straight to the socket. onConnect
        // records only failures, which lets a test see a lost link without a full client.
        ConnectionManager cm = new ConnectionManager();
        cm.setCodec(new CodecManager() {
            @Override
            protected void prepareConnect() {
            }

            @Override
            protected void onConnect(boolean succ) {
                // Successful connects are ignored, so a non-empty list means at least one failure
                // was reported.
                if (!succ) failures.add(succ);
            }
        });
        return cm;
    }

    @Test
    public void connectWhileConnectedEndsTheOldLinksThreadsBeforeTheNewLink() throws Exception {
        // Threads already alive before this test are excluded from every count below.
        Set<Thread> others = ioThreads(new HashSet<>());
        ConnectionManager cm = link(new CopyOnWriteArrayList<>());
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            cm.setServerParam("127.0.0.1", server.getLocalPort());
            cm.connect();
            server.accept();
            // The first link must bring up exactly one read thread and one write thread.
            Set<Thread> old = waitForIoThreads(others);
            assertEquals(2, old.size());

            // A second connect on a live link must stop the old threads before it returns. That is
            // why their liveness is checked right after this call.
            cm.connect();
            for (Thread t : old) assertFalse(t.getClass().getSimpleName() + " of the old link still runs", t.isAlive());
            server.accept();
            // The old threads join the skip set, so only the new link's threads are counted next.
            others.addAll(old);
            Set<Thread> now = waitForIoThreads(others);
            assertEquals(2, now.size());
            // Waits so that any delayed close left over from the old link would have had time to
            // kill the new threads.
            Thread.sleep(200); // no late close from the old link takes the new one down
            for (Thread t : now) assertTrue(t.isAlive());
        } finally {
            // Disconnect runs even when an assertion fails, so no threads are left behind for
            // later tests.
            cm.disconnect();
        }
    }

    @Test
    public void serverClosingTheLinkEndsItAndReportsTheLoss() throws Exception {
        Set<Thread> others = ioThreads(new HashSet<>());
        List<Boolean> failures = new CopyOnWriteArrayList<>();
        ConnectionManager cm = link(failures);
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            cm.setServerParam("127.0.0.1", server.getLocalPort());
            cm.connect();
            Socket s = server.accept();
            assertEquals(2, waitForIoThreads(others).size());
            // Closing the accepted socket ends the link from the server side, and the client's
            // read thread should see the stream end.
            s.close();
            long end = System.currentTimeMillis() + 10000;
            while (!ioThreads(others).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
            assertTrue(ioThreads(others).isEmpty());
            // The codec must have been told about the lost link through onConnect(false).
            assertFalse(failures.isEmpty());
        } finally {
            cm.disconnect();
        }
    }

    @Test
    public void twoConnectsAtOnceOpenOneSocket() throws Exception {
        ConnectionManager cm = link(new CopyOnWriteArrayList<>());
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            cm.setServerParam("127.0.0.1", server.getLocalPort());
            // Both connect calls return while the test holds cm's monitor. Any socket opening that
            // synchronizes on cm waits until the block ends, so both attempts race for the same
            // opening.
            synchronized (cm) { // both connect threads start before either may open its socket
                cm.connect();
                cm.connect();
                Thread.sleep(200);
            }
            server.accept();
            // After one accepted socket, a second accept gets one second. A timeout here is the
            // passing outcome.
            server.setSoTimeout(1000);
            try {
                server.accept();
                fail("a second socket was opened");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            cm.disconnect();
        }
    }
}
