/*
 * Stand-in for the IM and media signalling server (no real one can be had here), on loopback. It speaks the
 * com.gx.im client's protocol: frames | len | nameLen | typeName\0 | protobuf body | adler32 | (big-endian),
 * the client's plain ALOHA carrying its PKCS#1 RSA public key, an RC4Seed frame encrypted with that key
 * (RSA/ECB/PKCS1Padding), then RC4 in both directions. Messages are the project's trantor.Messages and
 * mediaserver.MediaProtocol. Accounts are shared with the stand-in HTTP API; friends, groups, kept messages
 * and files live in ImStore. The two ports of one stand-in program (1234 and 8099) share one hub, so users of
 * both reach each other. The media itself is the native stand-in's, not this server's.
 */
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.gx.im.util.RC4Tool;
import mediaserver.MediaProtocol;
import trantor.Messages;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;

import javax.crypto.Cipher;

public class ImServer implements StubServer.Pusher {
    /** Group uuid under which pushes (face check, audit) reach a citizen, as the app labels admin messages. */
    static final long PUSH_GROUP = 999999999L;
    static final String VERSION = "1.0.0";
    private static final int SLICE = 32 * 1024;
    private static final Map<String, Parser<? extends Message>> PARSERS = new HashMap<>();
    private static final Map<String, Hub> HUBS = new HashMap<>();

    static {
        for (Class<?> outer : new Class<?>[] {Messages.class, MediaProtocol.class}) {
            for (Class<?> c : outer.getDeclaredClasses()) {
                if (!Message.class.isAssignableFrom(c)) continue;
                try {
                    Message def = (Message) c.getMethod("getDefaultInstance").invoke(null);
                    PARSERS.put(def.getDescriptorForType().getFullName(), def.getParserForType());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** What the IM ports of one data folder share: who is online, conferences, positions. */
    static final class Hub {
        final Accounts accounts;
        final ImStore store;
        final File dataDir;
        final Map<Long, Conn> online = new HashMap<>();
        final Map<String, Conf> confs = new LinkedHashMap<>();
        final Map<Long, Messages.PositionMessage> positions = new HashMap<>();
        final Map<Long, Set<Long>> subscribers = new HashMap<>();
        final Map<Long, String> userByUuid = new HashMap<>();
        final Map<Long, Integer> states = new HashMap<>();
        long lastTs;

        Hub(Accounts accounts, File dataDir) {
            this.accounts = accounts;
            this.dataDir = dataDir;
            this.store = new ImStore(dataDir);
        }

        /** A server timestamp in µs, increasing. */
        synchronized long ts() {
            lastTs = Math.max(lastTs + 1, System.currentTimeMillis() * 1000);
            return lastTs;
        }
    }

    /** A conference: its members with their channel numbers. */
    static final class Conf {
        String cid;
        int type;
        long host;
        String key;
        int nextChannel = 1;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final Set<Long> invited = new HashSet<>();   // who was asked to join: told of the close too
        MediaProtocol.UserChannelNumber camera;   // a camera conference's camera: online from the start, no connection
    }

    static final class Member {
        Conn conn;
        MediaProtocol.UserChannelNumber channels;
        boolean online;
        long inviter;
    }

    private final Hub hub;
    private final String defaultOrg;
    private ServerSocket serverSocket;
    private ScheduledExecutorService pinger;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public ImServer(Accounts accounts, File dataDir, String org) {
        this.defaultOrg = org;
        synchronized (HUBS) {
            String key = dataDir.getAbsoluteFile().toPath().normalize().toString();
            Hub h = HUBS.get(key);
            if (h == null || h.accounts != accounts) {
                h = new Hub(accounts, dataDir);
                HUBS.put(key, h);
            }
            hub = h;
        }
    }

    /** Listens on host:port (0 takes a free port). */
    public ImServer start(String host, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(host, port), 50);
        Thread t = new Thread(this::acceptLoop, "stub-im-" + port());
        t.setDaemon(true);
        t.start();
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread p = new Thread(r, "stub-im-ping");
            p.setDaemon(true);
            return p;
        });
        pinger.scheduleAtFixedRate(this::pingAll, 20, 20, TimeUnit.SECONDS);
        return this;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        if (pinger != null) pinger.shutdownNow();
        for (Conn c : conns) c.close();
    }

    /** StubServer.Pusher: a citizen push as the group-chat JSON that the app's DBMessage parses. */
    @Override
    public void push(String userUuid, String json) {
        synchronized (hub) {
            long to = resolve(userUuid);
            if (to == 0) {
                System.err.println("ImServer: push to unknown user " + userUuid);
                return;
            }
            long ts = hub.ts();
            Messages.GroupChatMessage m = Messages.GroupChatMessage.newBuilder()
                    .setHead(Messages.ReliableMessageHead.newBuilder().setMessageUuid(newUuid())
                            .setToUserUuid(to).setToGroupUuid(PUSH_GROUP).setTimestamp(ts).setSelfTimestamp(ts))
                    .setChatMessageContent(json).setType(Messages.ChatMessageType.COMMON_MESSAGE).build();
            deliver(to, m);
        }
    }

    /** Push media: tells an online user to show the given media sources; false when the user is offline. */
    public boolean pushMedia(long userUuid, List<String> mediaSourceIds) {
        synchronized (hub) {
            Conn c = hub.online.get(userUuid);
            if (c == null) return false;
            c.send(MediaProtocol.PushMediaToClient.newBuilder().setToUserUuid(userUuid)
                    .addAllMediaSourceId(mediaSourceIds).build());
            return true;
        }
    }

    /** The IM user uuid of an account: its "imuuid" field if set, else its (numeric) account uuid, else a new one. */
    public long imUuid(String user) {
        synchronized (hub) {
            String s = hub.accounts.get(user, "imuuid");
            if (s != null && !s.isEmpty()) return Long.parseLong(s);
            String shared = hub.accounts.uuid(user);
            if (shared != null && shared.matches("[0-9]{1,18}")) return Long.parseLong(shared);
            long max = 10000000L;
            for (String u : hub.accounts.users()) {
                String v = hub.accounts.get(u, "imuuid");
                if (v != null && !v.isEmpty()) max = Math.max(max, Long.parseLong(v));
            }
            hub.accounts.put(user, "imuuid", String.valueOf(max + 1));
            hub.userByUuid.put(max + 1, user);
            return max + 1;
        }
    }

    // ---------------------------------------------------------------- users

    private String userOf(long uuid) {
        String u = hub.userByUuid.get(uuid);
        if (u != null && hub.accounts.exists(u)) return u;
        u = hub.accounts.userOf(String.valueOf(uuid));
        if (u != null && hub.accounts.get(u, "imuuid") == null) return u;
        for (String name : hub.accounts.users()) {
            if (String.valueOf(uuid).equals(hub.accounts.get(name, "imuuid"))) {
                hub.userByUuid.put(uuid, name);
                return name;
            }
        }
        return null;
    }

    /** An account uuid (HTTP side), an account name or an IM uuid, as an IM uuid; 0 when unknown. */
    private long resolve(String id) {
        String user = hub.accounts.userOf(id);
        if (user == null && hub.accounts.exists(id)) user = id;
        if (user != null) return imUuid(user);
        try {
            long n = Long.parseLong(id);
            return userOf(n) != null ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String field(String user, String f) {
        String v = hub.accounts.get(user, f);
        return v == null ? "" : v;
    }

    private long longField(String user, String f) {
        String v = field(user, f);
        try {
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Messages.UserBasicInfo basic(long uuid) {
        String user = userOf(uuid);
        Messages.UserBasicInfo.Builder b = Messages.UserBasicInfo.newBuilder().setUserUuid(uuid);
        if (user == null) return b.build();
        String name = field(user, "im.name");
        b.setUserID(user).setUserName(name.isEmpty() ? user : name).setUserOrg(field(user, "org"))
                .setAvatarID(field(user, "im.avatar")).setSignature(field(user, "im.signature"))
                .setTalkgroupUuid(longField(user, "im.talkgroup")).setUserType(longField(user, "im.type"));
        String contacts = field(user, "im.contacts");
        if (!contacts.isEmpty()) {
            for (String line : contacts.split("\n")) {
                int tab = line.indexOf('\t');
                if (tab < 0) continue;
                b.addContactMethods(Messages.ContactMethods.newBuilder()
                        .setContactMethodName(unescape(line.substring(0, tab)))
                        .setContactMethodAccount(unescape(line.substring(tab + 1))));
            }
        }
        return b.build();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** The client sends SHA-256(password); an IM-set password is kept as its digest beside the plain one. */
    private boolean checkPassword(String user, byte[] digest) {
        String h = field(user, "im.pwsha256");
        if (!h.isEmpty() && field(user, "im.pwfor").equals(field(user, "password"))) {
            return h.equals(hex(digest));
        }
        return hub.accounts.checkPassword(user, digest, true);
    }

    private void setPasswordDigest(String user, byte[] digest) {
        hub.accounts.put(user, "im.pwsha256", hex(digest));
        hub.accounts.put(user, "im.pwfor", field(user, "password"));
    }

    static String hex(byte[] b) {
        return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }

    private static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- delivery

    /** Sends to an online user, or keeps it until the user's next ClientReady. */
    private void deliver(long to, Message m) {
        Conn c = hub.online.get(to);
        if (c != null) {
            c.send(m);
        } else {
            hub.store.keep(to, m.getDescriptorForType().getFullName(), m.toByteArray());
        }
    }

    /** Sends only if the user is online. */
    private void tell(long to, Message m) {
        Conn c = hub.online.get(to);
        if (c != null) c.send(m);
    }

    private static Messages.ReliableMessageACK ack(String uuid, long ts, Messages.ErrorInfo error) {
        return Messages.ReliableMessageACK.newBuilder().setMessageUuid(uuid).setTimestamp(ts).setErrorInfo(error).build();
    }

    private void pingAll() {
        synchronized (hub) {
            for (Conn c : conns) {
                if (c.user != 0) c.send(Messages.Ping.newBuilder().setPingTimestamp(hub.ts()).build());
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c::run, "stub-im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) System.err.println("ImServer: accept: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- one client connection

    final class Conn {
        final Socket socket;
        final String session = newUuid();
        DataInputStream in;
        OutputStream out;
        RC4Tool enc;
        RC4Tool dec;
        /** The logged-in user; 0 before login and after being kicked. */
        long user;
        final Map<String, Upload> uploads = new HashMap<>();
        final Map<String, Download> downloads = new HashMap<>();

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                socket.setTcpNoDelay(true);
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                handshake();
                while (true) {
                    Message m = readMessage();
                    if (m == null) continue;
                    synchronized (hub) {
                        try {
                            handle(this, m);
                        } catch (RuntimeException e) {
                            System.err.println("ImServer: " + m.getDescriptorForType().getFullName() + ": " + e);
                            e.printStackTrace();
                        }
                    }
                }
            } catch (EOFException e) {
                // the client closed
            } catch (Exception e) {
                if (!socket.isClosed()) System.err.println("ImServer: connection: " + e);
            } finally {
                close();
                synchronized (hub) {
                    gone(this);
                }
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            for (Upload u : uploads.values()) u.close();
            for (Download d : downloads.values()) d.close();
        }

        private byte[] readN(int n) throws IOException {
            byte[] b = new byte[n];
            in.readFully(b);
            return dec == null ? b : dec.cypher_byte(b, n);
        }

        /** One frame; null when its checksum or type is wrong (it is dropped, as the client does). */
        Message readMessage() throws IOException {
            int len = ByteBuffer.wrap(readN(4)).getInt();
            if (len < 8 || len > 64 * 1024 * 1024) throw new IOException("bad frame length " + len);
            byte[] f = readN(len);
            ByteBuffer b = ByteBuffer.wrap(f);
            int nameLen = b.getInt();
            if (nameLen < 1 || nameLen > len - 8) throw new IOException("bad name length " + nameLen);
            Adler32 a = new Adler32();
            a.update(f, 0, len - 4);
            int sum = ByteBuffer.wrap(f, len - 4, 4).getInt();
            if ((int) a.getValue() != sum) {
                System.err.println("ImServer: frame with a wrong checksum dropped");
                return null;
            }
            String name = new String(f, 4, nameLen - 1, StandardCharsets.ISO_8859_1);
            Parser<? extends Message> p = PARSERS.get(name);
            if (p == null) {
                System.err.println("ImServer: unknown message " + name);
                return null;
            }
            return p.parseFrom(f, 4 + nameLen, len - 8 - nameLen);
        }

        static byte[] frame(String name, byte[] body) {
            byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer b = ByteBuffer.allocate(4 + 4 + n.length + 1 + body.length + 4);
            b.putInt(4 + n.length + 1 + body.length + 4);
            b.putInt(n.length + 1);
            b.put(n).put((byte) 0).put(body);
            Adler32 a = new Adler32();
            a.update(b.array(), 4, b.position() - 4);
            b.putInt((int) a.getValue());
            return b.array();
        }

        void send(Message m) {
            send(m.getDescriptorForType().getFullName(), m.toByteArray());
        }

        synchronized void send(String name, byte[] body) {
            byte[] f = frame(name, body);
            try {
                out.write(enc == null ? f : enc.cypher_byte(f, f.length));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** ALOHA (plain) → RC4Seed, RSA-encrypted in one write, then RC4 both ways keyed by the seed bytes. */
        void handshake() throws Exception {
            Message m = readMessage();
            if (!(m instanceof Messages.ALOHA aloha)) throw new IOException("expected ALOHA, got " + m);
            org.bouncycastle.asn1.pkcs.RSAPublicKey k =
                    org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(aloha.getContent().toByteArray());
            PublicKey pub = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
            byte[] seed = new byte[16];
            random.nextBytes(seed);
            byte[] f = frame(Messages.RC4Seed.getDescriptor().getFullName(), Messages.RC4Seed.newBuilder()
                    .setSeed(ByteString.copyFrom(seed)).setSessionUuid(session).setMessageUuid(newUuid())
                    .build().toByteArray());
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            int block = (((RSAPublicKey) pub).getModulus().bitLength() + 7) / 8 - 11;
            java.io.ByteArrayOutputStream encrypted = new java.io.ByteArrayOutputStream();
            for (int off = 0; off < f.length; off += block) {
                encrypted.write(rsa.doFinal(f, off, Math.min(block, f.length - off)));
            }
            String key = new String(seed, StandardCharsets.ISO_8859_1);
            synchronized (this) {
                out.write(encrypted.toByteArray());
                out.flush();
                enc = new RC4Tool();
                enc.initKey(key);
            }
            dec = new RC4Tool();
            dec.initKey(key);
        }

        String localIp() {
            return socket.getLocalAddress().getHostAddress();
        }
    }

    /** A file coming in, slice by slice. */
    static final class Upload {
        final String md5;
        final ImStore.FileMeta meta;
        final FileOutputStream out;
        final File file;

        Upload(String md5, ImStore.FileMeta meta, File file) throws IOException {
            this.md5 = md5;
            this.meta = meta;
            this.file = file;
            this.out = new FileOutputStream(file, true);
        }

        void close() {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A file going out: one slice per FileSliceAck. */
    static final class Download {
        final String md5;
        final RandomAccessFile in;
        final long length;

        Download(String md5, File f, long offset) throws IOException {
            this.md5 = md5;
            in = new RandomAccessFile(f, "r");
            length = in.length();
            in.seek(Math.min(offset, length));
        }

        void close() {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(Conn c, Message m) throws RuntimeException {
        if (m instanceof Messages.Pong || m instanceof MediaProtocol.ChannelNumberInfoACK
                || m instanceof MediaProtocol.PushMediaAck || m instanceof Messages.ReliableMessageACK) {
            return;
        }
        if (m instanceof Messages.LoginRequest r) {
            login(c, r);
            return;
        }
        if (m instanceof Messages.RegisterRequest r) {
            register(c, r);
            return;
        }
        if (m instanceof Messages.CheckVersion r) {
            c.send(Messages.CheckVersionResponse.newBuilder().setDeviceType(r.getDeviceType())
                    .setClientVersion(System.getProperty("stub.im.version", VERSION))
                    .setUrl(System.getProperty("stub.im.update.url", "")).setFileLength(0).build());
            return;
        }
        if (c.user == 0) {
            if (!(m instanceof Messages.ClientReady)) {
                System.err.println("ImServer: " + m.getDescriptorForType().getFullName() + " before login ignored");
            }
            return;
        }
        long me = c.user;
        if (m instanceof Messages.ClientReady || m instanceof Messages.GetUnreceivedMessage) {
            for (ImStore.Stored s : hub.store.takeKept(me)) c.send(s.type, s.bytes());
        } else if (m instanceof Messages.ChatMessage r) {
            chat(c, r);
        } else if (m instanceof Messages.GroupChatMessage r) {
            groupChat(c, r);
        } else if (m instanceof Messages.AddFriendRequest r) {
            long to = r.getHead().getToUserUuid();
            long ts = hub.ts();
            if (userOf(to) == null || to == me) {
                c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_FRIEND_APPLY_REQUEST));
                return;
            }
            deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts))
                    .setBasicInfo(r.hasBasicInfo() ? r.getBasicInfo() : basic(me)).build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.AddFriendRequestResponse r) {
            long to = r.getHead().getToUserUuid();
            long ts = hub.ts();
            if (userOf(to) == null) {
                c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_FRIEND_APPLY_REQUEST_RESPONSE));
                return;
            }
            boolean agree = r.getRequestResponse() == Messages.RequestResponse.AGREE;
            if (agree) hub.store.befriend(me, to);
            deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts)).setBasicInfo(basic(me)).build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
            if (agree) {
                c.send(friendList(me));
                tell(to, friendList(to));
            }
        } else if (m instanceof Messages.DeleteFriendRequest r) {
            long to = r.getHead().getToUserUuid();
            long ts = hub.ts();
            hub.store.unfriend(me, to);
            if (userOf(to) != null) deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts)).build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.ChangeFriendSetRequest r) {
            ImStore.Friend f = hub.store.friendsOf(me).get(String.valueOf(r.getDstUserUuid()));
            if (f == null) {
                c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.ILLEGAL_CHANGE_FRIEND_SET));
                return;
            }
            if (!r.getTeamName().isEmpty()) f.team = r.getTeamName();
            if (!r.getDisplayName().isEmpty()) f.display = r.getDisplayName();
            hub.store.save();
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.ChangeUserInfoRequest r) {
            String user = userOf(me);
            Messages.UserBasicInfo b = r.getBasicInfo();
            hub.accounts.put(user, "im.name", b.getUserName());
            hub.accounts.put(user, "im.avatar", b.getAvatarID());
            hub.accounts.put(user, "im.signature", b.getSignature());
            hub.accounts.put(user, "im.type", String.valueOf(b.getUserType()));
            hub.accounts.put(user, "im.talkgroup", String.valueOf(b.getTalkgroupUuid()));
            StringBuilder contacts = new StringBuilder();
            for (Messages.ContactMethods cm : b.getContactMethodsList()) {
                contacts.append(escape(cm.getContactMethodName())).append('\t')
                        .append(escape(cm.getContactMethodAccount())).append('\n');
            }
            hub.accounts.put(user, "im.contacts", contacts.toString());
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.UserInfoChangedNotify r) {
            tell(r.getToUserUuid(), r.toBuilder().setFromUserUuid(me).setBasicInfo(basic(me)).build());
        } else if (m instanceof Messages.ChangeUserPsdRequest r) {
            setPasswordDigest(userOf(me), r.getPassword().toByteArray());
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.ChangeUserStateRequest r) {
            // the client sends one per friend: tell the friends once per change
            Integer was = hub.states.put(me, r.getUserStateValue());
            if (was != null && was == r.getUserStateValue()) return;
            tellFriends(me, Messages.ChangeUserStateRequest.newBuilder().setMessageUuid(newUuid())
                    .setFromUserUuid(me).setUserState(r.getUserState()).build());
        } else if (m instanceof Messages.PositionMessage r) {
            Messages.PositionMessage p = r.toBuilder().setUserUuid(me).setTimestamp(hub.ts()).setBasicInfo(basic(me)).build();
            hub.positions.put(me, p);
            for (long s : hub.subscribers.getOrDefault(me, new HashSet<>())) tell(s, p);
        } else if (m instanceof Messages.SubscribePositionRequest r) {
            hub.subscribers.computeIfAbsent(r.getDstUserUuid(), k -> new HashSet<>()).add(me);
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
            Messages.PositionMessage p = hub.positions.get(r.getDstUserUuid());
            if (p != null) c.send(p);
        } else if (m instanceof Messages.UnSubscribePositionRequest r) {
            Set<Long> s = hub.subscribers.get(r.getDstUserUuid());
            if (s != null) s.remove(me);
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.UsersNearbyRequest r) {
            nearby(c, r);
        } else if (m instanceof Messages.SearchRequest r) {
            search(c, r);
        } else if (m instanceof Messages.CreateGroupRequest r) {
            ImStore.Group g = hub.store.createGroup(me, r.getGroupName(),
                    r.getGroupOrg().isEmpty() ? defaultOrg : r.getGroupOrg(), r.getGroupCreateDate());
            c.send(Messages.CreateGroupRequestResponse.newBuilder().setGroupInfo(groupInfo(g))
                    .setResponse(Messages.RequestResponse.AGREE).setMessageUuid(r.getMessageUuid())
                    .setTimestamp(hub.ts()).build());
        } else if (m instanceof Messages.GetGroupMemberRequest r) {
            ImStore.Group g = hub.store.group(r.getGroupUuid());
            if (g == null) {
                c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.ILLEGAL_GET_GROUP_MEMBER_INFO));
                return;
            }
            Messages.GroupMemberInfoList.Builder b = Messages.GroupMemberInfoList.newBuilder().setGroupUuid(g.uuid);
            for (long u : g.members) {
                b.addGroupMemberInfo(Messages.GroupMemberInfo.newBuilder().setUserUuid(u).setBasicInfo(basic(u)));
            }
            c.send(b.build());
        } else if (m instanceof Messages.GetGroupMemberStateRequest r) {
            ImStore.Group g = hub.store.group(r.getGroupUuid());
            if (g == null) return;
            for (long u : g.members) {
                c.send(Messages.GroupMemberStateMessage.newBuilder().setGroupUuid(g.uuid).setUserUuid(u)
                        .setUserState(hub.online.containsKey(u) ? Messages.UserState.ON_LINE : Messages.UserState.OFF_LINE)
                        .build());
            }
        } else if (m instanceof Messages.GroupMemberStateMessage r) {
            ImStore.Group g = hub.store.group(r.getGroupUuid());
            if (g == null) return;
            Messages.GroupMemberStateMessage out = r.toBuilder().setUserUuid(me).build();
            for (long u : g.members) if (u != me) tell(u, out);
        } else if (m instanceof Messages.JoinGroupRequest r) {
            ImStore.Group g = hub.store.group(r.getHead().getToGroupUuid());
            long ts = hub.ts();
            if (g == null) {
                c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_JOIN_GROUP_REQUEST));
                return;
            }
            long to = r.getHead().getToUserUuid() != 0 ? r.getHead().getToUserUuid() : g.creator;
            deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts).setToUserUuid(to))
                    .setUserInfo(basic(me)).build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.JoinGroupRequestResponse r) {
            long applicant = r.getHead().getToUserUuid();
            ImStore.Group g = hub.store.group(r.getHead().getToGroupUuid());
            long ts = hub.ts();
            if (g == null || userOf(applicant) == null) {
                c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_JOIN_GROUP_REQUEST_RESPONSE));
                return;
            }
            boolean agree = r.getResponse() == Messages.RequestResponse.AGREE;
            if (agree && !g.members.contains(applicant)) {
                g.members.add(applicant);
                hub.store.save();
            }
            Messages.JoinGroupRequestResponse.Builder out = r.toBuilder().setHead(head(r.getHead(), c, ts));
            if (agree) out.setGroupInfo(groupInfo(g));
            deliver(applicant, out.build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.InviteUserToGroupRequest r) {
            ImStore.Group g = hub.store.group(r.getHead().getToGroupUuid());
            long to = r.getHead().getToUserUuid();
            long ts = hub.ts();
            if (g == null || !g.members.contains(me) || userOf(to) == null) {
                c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_INVITE_USER_TO_GROUP_REQUEST));
                return;
            }
            deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts)).setGroupInfo(groupInfo(g)).build());
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.InviteUserToGroupRequestResponse r) {
            long gid = r.getAgreeGroupUuid() != 0 ? r.getAgreeGroupUuid() : r.getHead().getToGroupUuid();
            ImStore.Group g = hub.store.group(gid);
            long to = r.getHead().getToUserUuid();
            long ts = hub.ts();
            if (g == null) {
                c.send(ack(r.getHead().getMessageUuid(), ts,
                        Messages.ErrorInfo.ILLEGAL_INVITE_USER_TO_GROUP_REQUEST_RESPONSE));
                return;
            }
            boolean agree = r.getResponse() == Messages.RequestResponse.AGREE;
            if (agree && !g.members.contains(me)) {
                g.members.add(me);
                hub.store.save();
            }
            if (userOf(to) != null) {
                deliver(to, r.toBuilder().setHead(head(r.getHead(), c, ts)).setUserInfo(basic(me)).build());
            }
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
            if (agree) c.send(groupList(me));
        } else if (m instanceof Messages.UpdateGroupInfo r) {
            ImStore.Group g = hub.store.group(r.getGroupUuid());
            if (g == null || !g.members.contains(me)) {
                c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.ILLEGAL_UPDATE_GROUP_INFO));
                return;
            }
            if (!r.getGroupName().isEmpty()) g.name = r.getGroupName();
            if (!r.getGroupOrg().isEmpty()) g.org = r.getGroupOrg();
            if (!r.getAvatarId().isEmpty()) g.avatar = r.getAvatarId();
            hub.store.save();
            Messages.UpdateGroupInfo out = r.toBuilder().setFromUserUuid(me).setGroupName(g.name)
                    .setGroupOrg(g.org).setAvatarId(g.avatar).build();
            for (long u : g.members) if (u != me) tell(u, out);
            c.send(ack(r.getMessageUuid(), hub.ts(), Messages.ErrorInfo.NO_ERROR));
        } else if (m instanceof Messages.PostFileRequest r) {
            postFile(c, r);
        } else if (m instanceof Messages.FileSlice r) {
            fileSlice(c, r);
        } else if (m instanceof Messages.GetFileRequest r) {
            getFile(c, r);
        } else if (m instanceof Messages.FileSliceAck r) {
            Download d = c.downloads.get(r.getMd5());
            if (d != null) nextSlice(c, d);
        } else if (m instanceof Messages.GetFileInfoRequest r) {
            ImStore.FileMeta f = hub.store.file(r.getMd5());
            if (f == null || !f.complete) {
                System.err.println("ImServer: no file " + r.getMd5());
                return;
            }
            c.send(Messages.FileInfo.newBuilder().setMd5(r.getMd5())
                    .setFileName(ByteString.copyFromUtf8(f.name)).setFileType(ByteString.copyFromUtf8(f.type))
                    .setFileLength(f.length).setIsAvatarFile(f.avatar).setMessageUuid(r.getMessageUuid())
                    .setTimestamp(f.timestamp).build());
        } else {
            conference(c, m);
        }
    }

    private Messages.ReliableMessageHead.Builder head(Messages.ReliableMessageHead h, Conn c, long ts) {
        return h.toBuilder().setFromUserUuid(c.user).setFromSessionUuid(c.session).setTimestamp(ts).setSelfTimestamp(ts);
    }

    private void login(Conn c, Messages.LoginRequest r) {
        String user = r.getUserID();
        Messages.LoginRequestResponse.Builder b = Messages.LoginRequestResponse.newBuilder().setTimestamp(hub.ts());
        if (!hub.accounts.exists(user)) {
            c.send(b.setLoginAllowed(false).setErrorType(Messages.LoginRequestResponse.ErrorType.USER_NOT_EXIST).build());
            return;
        }
        if (!checkPassword(user, r.getPassWord().toByteArray())) {
            c.send(b.setLoginAllowed(false).setErrorType(Messages.LoginRequestResponse.ErrorType.POSSWORD_WRONG).build());
            return;
        }
        long me = imUuid(user);
        if (c.user != 0 && c.user != me) gone(c);
        Conn old = hub.online.put(me, c);
        c.user = me;
        hub.accounts.put(user, "session", c.session);   // the token of the citizen's HTTP calls (HttpApi.findUser)
        hub.states.put(me, Messages.UserState.ON_LINE_VALUE);
        if (old != null && old != c) {
            // A second login kicks the first: the client shows "其他终端登录, 您已被踢下线" and stops reconnecting.
            old.send(Messages.ConnShutdown.newBuilder().setErrorInfo(Messages.ErrorInfo.OTHER_USER_LOGIN).build());
            old.user = 0;
            leaveAll(old, me);
        }
        c.send(b.setLoginAllowed(true).setBasicInfo(basic(me)).build());
        c.send(friendList(me));
        c.send(groupList(me));
        cameras(c);
        MediaProtocol.LastConferenceList.Builder last = MediaProtocol.LastConferenceList.newBuilder();
        MediaProtocol.FriendMonitorConferenceList.Builder mon = MediaProtocol.FriendMonitorConferenceList.newBuilder();
        for (Conf conf : hub.confs.values()) {
            MediaProtocol.ConferenceInfo ci = MediaProtocol.ConferenceInfo.newBuilder().setConferenceId(conf.cid)
                    .setHostUuid(conf.host).setConferenceTypeValue(conf.type).build();
            if (conf.type == MediaProtocol.ConferenceType.CONF_T_MONITOR_VALUE) {
                if (hub.store.areFriends(me, conf.host)) mon.addConferenceInfo(ci);
            } else if (conf.type == MediaProtocol.ConferenceType.CONF_T_VIDEO_VALUE
                    && (conf.host == me || conf.members.containsKey(me))) {
                last.addConferenceInfo(ci);
            }
        }
        c.send(last.build());
        c.send(mon.build());
        if (old == null || old == c) {
            tellFriends(me, Messages.ChangeUserStateRequest.newBuilder().setMessageUuid(newUuid()).setFromUserUuid(me)
                    .setUserState(Messages.UserState.ON_LINE).build());
        }
    }

    private void register(Conn c, Messages.RegisterRequest r) {
        String user = r.getUserID();
        Messages.RegisterRequestResponse.Builder b = Messages.RegisterRequestResponse.newBuilder()
                .setClientType(r.getClientType()).setSessionUuid(c.session);
        String org = r.getUserOrg().isEmpty() ? defaultOrg : r.getUserOrg();
        if (user.isEmpty() || !hub.accounts.register(user, newUuid(), org)) {
            c.send(b.setResponse(Messages.RequestResponse.DISAGREE).setErrorInfo(Messages.ErrorInfo.USER_ID_EXIST).build());
            return;
        }
        setPasswordDigest(user, r.getPassWord().toByteArray());
        if (!r.getUserName().isEmpty()) hub.accounts.put(user, "im.name", r.getUserName());
        c.send(b.setResponse(Messages.RequestResponse.AGREE).setUserUuid(imUuid(user)).build());
    }

    /** A connection ended or was replaced: the user goes offline if this was its current connection. */
    private void gone(Conn c) {
        long me = c.user;
        if (me == 0) return;
        c.user = 0;
        if (!hub.online.remove(me, c)) return;
        hub.states.remove(me);
        leaveAll(c, me);
        tellFriends(me, Messages.UserOffLine.newBuilder().setMessageUuid(newUuid()).setUserUuid(me).build());
    }

    private void tellFriends(long me, Message m) {
        for (String f : hub.store.friendsOf(me).keySet()) tell(Long.parseLong(f), m);
    }

    private Messages.FriendInfoList friendList(long me) {
        Messages.FriendInfoList.Builder b = Messages.FriendInfoList.newBuilder();
        for (Map.Entry<String, ImStore.Friend> e : hub.store.friendsOf(me).entrySet()) {
            long u = Long.parseLong(e.getKey());
            if (userOf(u) == null) continue;
            b.addFriendInfo(Messages.FriendInfo.newBuilder().setUserUuid(u).setBasicInfo(basic(u))
                    .setTeamName(e.getValue().team).setDisplayName(e.getValue().display).setRelationship(1)
                    .setUserState(hub.online.containsKey(u) ? Messages.UserState.ON_LINE : Messages.UserState.OFF_LINE));
        }
        return b.build();
    }

    private static Messages.GroupInfo groupInfo(ImStore.Group g) {
        return Messages.GroupInfo.newBuilder().setGroupUuid(g.uuid).setGroupName(g.name).setGroupOrg(g.org)
                .setGroupCreaterID(g.creator).setGroupCreateDate(g.date).setAvatarId(g.avatar).build();
    }

    private Messages.GroupInfoList groupList(long me) {
        Messages.GroupInfoList.Builder b = Messages.GroupInfoList.newBuilder();
        for (ImStore.Group g : hub.store.groupsOf(me)) b.addGroupInfo(groupInfo(g));
        return b.build();
    }

    // ---------------------------------------------------------------- chat

    private void chat(Conn c, Messages.ChatMessage r) {
        long to = r.getHead().getToUserUuid();
        long ts = hub.ts();
        if (userOf(to) == null) {
            c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.ILLEGAL_CHAT_MESSAGE));
            return;
        }
        Messages.ChatMessage.Builder out = r.toBuilder().setHead(head(r.getHead(), c, ts));
        if (r.hasFileInfo()) out.setFileInfo(r.getFileInfo().toBuilder().setTimestamp(ts));
        deliver(to, out.build());
        c.send(ack(r.getHead().getMessageUuid(), ts, Messages.ErrorInfo.NO_ERROR));
    }

    private void groupChat(Conn c, Messages.GroupChatMessage r) {
        long me = c.user;
        ImStore.Group g = hub.store.group(r.getHead().getToGroupUuid());
        long ts = hub.ts();
        String uuid = r.getHead().getMessageUuid();
        if (g == null || !g.members.contains(me)) {
            c.send(ack(uuid, ts, Messages.ErrorInfo.ILLEGAL_GROUP_CHAT_MESSAGE));
            return;
        }
        Messages.GroupChatMessage.Builder b = r.toBuilder().setHead(head(r.getHead(), c, ts));
        if (!r.hasUserInfo()) b.setUserInfo(basic(me));
        if (r.hasFileInfo()) b.setFileInfo(r.getFileInfo().toBuilder().setTimestamp(ts));
        Messages.GroupChatMessage out = b.build();
        List<Long> to = new ArrayList<>(g.members);
        switch (r.getType()) {
            case DELETE_GROUP_MEMBER:
                long kicked = r.getHead().getToUserUuid() != 0 ? r.getHead().getToUserUuid() : r.getUserInfo().getUserUuid();
                if (me != g.creator || kicked == me) {
                    c.send(ack(uuid, ts, Messages.ErrorInfo.ILLEGAL_GROUP_CHAT_OPERATION));
                    return;
                }
                g.members.remove(kicked);
                hub.store.save();
                break;
            case EXIT_GROUP:
                g.members.remove(me);
                hub.store.save();
                break;
            case DELETE_GROUP:
                if (me != g.creator) {
                    c.send(ack(uuid, ts, Messages.ErrorInfo.ILLEGAL_GROUP_CHAT_OPERATION));
                    return;
                }
                hub.store.deleteGroup(g.uuid);
                break;
            default:
                break;
        }
        for (long u : to) if (u != me) deliver(u, out);
        c.send(ack(uuid, ts, Messages.ErrorInfo.NO_ERROR));
    }

    // ---------------------------------------------------------------- search and positions

    private void search(Conn c, Messages.SearchRequest r) {
        String kw = r.getKeyWord().trim().toLowerCase();
        Messages.SearchRequestResponse.Builder b = Messages.SearchRequestResponse.newBuilder()
                .setSearchMessageUuid(r.getMessageUuid());
        Messages.UserInfoList.Builder users = Messages.UserInfoList.newBuilder();
        if (r.getType() == Messages.SearchRequest.SearchType.GROUP) {
            for (ImStore.Group g : hub.store.groups()) {
                if (!kw.isEmpty() && (g.name.toLowerCase().contains(kw) || String.valueOf(g.uuid).equals(kw))) {
                    b.addGroupInfoList(Messages.GroupSearchResponse.newBuilder().setGroupInfo(groupInfo(g))
                            .setGroupCreaterInfo(basic(g.creator)));
                }
            }
        } else {
            for (String u : hub.accounts.users()) {
                String name = field(u, "im.name");
                if (!kw.isEmpty() && (u.toLowerCase().contains(kw) || name.toLowerCase().contains(kw))) {
                    long uuid = imUuid(u);
                    if (uuid != c.user) users.addUserInfo(basic(uuid));
                }
            }
        }
        c.send(b.setUserInfoList(users).build());
    }

    private void nearby(Conn c, Messages.UsersNearbyRequest r) {
        long me = c.user;
        hub.positions.put(me, Messages.PositionMessage.newBuilder().setUserUuid(me).setLongitude(r.getLongitude())
                .setLatitude(r.getLatitude()).setSessionUuid(c.session).setTimestamp(hub.ts()).setBasicInfo(basic(me))
                .setMessageUuid(r.getMessageUuid()).build());
        Messages.UsersNearbyResponse.Builder b = Messages.UsersNearbyResponse.newBuilder().setMessageUuid(r.getMessageUuid());
        for (Messages.PositionMessage p : hub.positions.values()) {
            if (p.getUserUuid() == me) continue;
            if (km(r.getLatitude(), r.getLongitude(), p.getLatitude(), p.getLongitude()) <= 50) {
                b.addUserPositions(p.toBuilder().setBasicInfo(basic(p.getUserUuid())));
            }
        }
        c.send(b.build());
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- cameras (plain data file)

    /**
     * cameras.txt: one camera a line, tab-separated: scheme, name, online, control, id, device address, port,
     * resource code, latitude, longitude, street, ptz address; '#' starts a comment. The data folder's copy
     * wins over the shipped stubs/server/data one.
     */
    private List<String[]> cameraRows() {
        List<String[]> rows = new ArrayList<>();
        InputStream in = null;
        try {
            File own = new File(hub.dataDir, "cameras.txt");
            if (own.isFile()) {
                in = new FileInputStream(own);
            } else {
                in = ImServer.class.getResourceAsStream("/stubserver/data/cameras.txt");
                if (in == null) {
                    File shipped = shippedData("cameras.txt");
                    if (shipped != null) in = new FileInputStream(shipped);
                }
            }
            if (in == null) return rows;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    String[] f = java.util.Arrays.copyOf(line.split("\t", -1), 12);
                    for (int i = 0; i < f.length; i++) if (f[i] == null) f[i] = "";
                    rows.add(f);
                }
            }
        } catch (IOException e) {
            System.err.println("ImServer: cameras: " + e);
        }
        return rows;
    }

    private static File shippedData(String name) {
        String prop = System.getProperty("stubserver.data");
        if (prop != null && new File(prop, name).isFile()) return new File(prop, name);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(ImServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File f : starts) {
            for (; f != null; f = f.getParentFile()) {
                File d = new File(f, "stubs/server/data/" + name);
                if (d.isFile()) return d;
            }
        }
        return null;
    }

    /** A camera's status changed (staff or the camera itself): kept in the data folder's cameras.txt, told to everyone online. */
    public boolean cameraStatus(String resourceCode, String online) {
        synchronized (hub) {
            List<String[]> rows = cameraRows();
            String[] cam = rows.stream().filter(f -> f[7].equals(resourceCode)).findFirst().orElse(null);
            if (cam == null) return false;
            cam[2] = online;
            StringBuilder b = new StringBuilder();
            for (String[] f : rows) b.append(String.join("\t", f)).append('\n');
            try {
                java.nio.file.Files.write(new File(hub.dataDir, "cameras.txt").toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Messages.CameraStatusChangeNotice m = Messages.CameraStatusChangeNotice.newBuilder().setResourceCode(resourceCode)
                    .setCameraName(cam[1]).setCameraOnline(online).build();
            for (Conn c : hub.online.values()) c.send(m);
            return true;
        }
    }

    private void cameras(Conn c) {
        Messages.CameraInfoList.Builder list = Messages.CameraInfoList.newBuilder().setMessageUuid(newUuid());
        Map<String, Messages.CameraDefaultScheme.Builder> schemes = new LinkedHashMap<>();
        for (String[] f : cameraRows()) {
            Messages.CameraInfo ci = Messages.CameraInfo.newBuilder().setCameraName(f[1]).setCameraOnline(f[2])
                    .setCameraControl(f[3]).setCameraId(f[4]).setDeviceAddress(f[5]).setPortNumber(f[6])
                    .setResourceCode(f[7]).setLatitude(f[8]).setLongitude(f[9]).setStreetName(f[10])
                    .setPtzAddress(f[11]).build();
            list.addCameras(ci);
            if (!f[0].isEmpty()) {
                schemes.computeIfAbsent(f[0], k -> Messages.CameraDefaultScheme.newBuilder().setSchemeName(k)).addCameras(ci);
            }
        }
        c.send(list.build());
        Messages.CameraDefaultSchemeList.Builder sl = Messages.CameraDefaultSchemeList.newBuilder().setMessageUuid(newUuid());
        for (Messages.CameraDefaultScheme.Builder s : schemes.values()) sl.addScheme(s);
        c.send(sl.build());
    }

    // ---------------------------------------------------------------- files

    private void postFile(Conn c, Messages.PostFileRequest r) {
        Messages.FileInfo fi = r.getFileInfo();
        String md5 = fi.getMd5();
        ImStore.FileMeta meta = hub.store.file(md5);
        File f = hub.store.fileOf(md5);
        long offset;
        if (meta != null && meta.complete && f.length() == meta.length) {
            offset = meta.length;
        } else {
            meta = new ImStore.FileMeta();
            meta.name = fi.getFileName().toStringUtf8();
            meta.type = fi.getFileType().toStringUtf8();
            meta.length = fi.getFileLength();
            meta.avatar = fi.getIsAvatarFile();
            meta.messageUuid = fi.getMessageUuid();
            meta.timestamp = hub.ts();
            if (f.length() > meta.length) f.delete();
            offset = f.exists() ? f.length() : 0;
            hub.store.putFile(md5, meta);
            Upload old = c.uploads.remove(md5);
            if (old != null) old.close();
            try {
                c.uploads.put(md5, new Upload(md5, meta, f));
            } catch (IOException e) {
                c.send(Messages.PostFileRequestResponse.newBuilder().setMd5(md5).setReadyToReceive(false).build());
                return;
            }
        }
        Messages.PostFileRequestResponse ok = Messages.PostFileRequestResponse.newBuilder().setMd5(md5)
                .setReadyToReceive(true).setOffset(offset).setTimestamp(hub.ts()).build();
        // The client files its upload under the md5 only after sending the request; an answer quicker than a
        // network round trip could find nothing filed, so it goes out a little later, as over a real network.
        pinger.schedule(() -> c.send(ok), 50, TimeUnit.MILLISECONDS);
    }

    private void fileSlice(Conn c, Messages.FileSlice r) {
        Upload u = c.uploads.get(r.getMd5());
        if (u == null) return;
        try {
            if (!r.getFileContent().isEmpty()) {
                r.getFileContent().writeTo(u.out);
                u.out.flush();
                c.send(Messages.FileSliceAck.newBuilder().setMd5(r.getMd5()).setReceived(true)
                        .setSessionUuid(c.session).build());
            }
        } catch (IOException e) {
            System.err.println("ImServer: upload " + r.getMd5() + ": " + e);
        }
        if (r.getFileTransferFinished() || u.file.length() >= u.meta.length) {
            u.close();
            c.uploads.remove(r.getMd5());
            if (u.file.length() == u.meta.length) {
                String got = md5Of(u.file);
                if (!got.equalsIgnoreCase(u.md5)) {
                    System.err.println("ImServer: upload " + u.md5 + " has the md5 " + got);
                }
                u.meta.complete = true;
                hub.store.putFile(u.md5, u.meta);
            }
        }
    }

    static String md5Of(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] b = new byte[65536];
            for (int n; (n = in.read(b)) > 0; ) d.update(b, 0, n);
            return hex(d.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private void getFile(Conn c, Messages.GetFileRequest r) {
        String md5 = r.getMd5();
        ImStore.FileMeta meta = hub.store.file(md5);
        if (meta == null || !meta.complete) {
            c.send(Messages.GetFileRequestResponse.newBuilder().setReadyToTran(false).build());
            return;
        }
        Download old = c.downloads.remove(md5);
        if (old != null) old.close();
        try {
            Download d = new Download(md5, hub.store.fileOf(md5), r.getOffset());
            c.downloads.put(md5, d);
            c.send(Messages.GetFileRequestResponse.newBuilder().setReadyToTran(true).build());
            // As with uploads, the client files the download only after sending the request: the first slice
            // goes out a little later, as over a real network.
            pinger.schedule(() -> {
                synchronized (hub) {
                    if (c.downloads.get(md5) == d) nextSlice(c, d);
                }
            }, 50, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            c.send(Messages.GetFileRequestResponse.newBuilder().setReadyToTran(false).build());
        }
    }

    /** One slice of at most 32 KiB (the client's frame cache holds 128 KiB); the last one says it is the last. */
    private void nextSlice(Conn c, Download d) {
        try {
            long left = d.length - d.in.getFilePointer();
            byte[] b = new byte[(int) Math.min(SLICE, Math.max(0, left))];
            d.in.readFully(b);
            boolean last = d.in.getFilePointer() >= d.length;
            c.send(Messages.FileSlice.newBuilder().setFileContent(ByteString.copyFrom(b)).setMd5(d.md5)
                    .setSessionUuid(c.session).setFileTransferFinished(last).build());
            if (last) {
                d.close();
                c.downloads.remove(d.md5);
            }
        } catch (IOException e) {
            d.close();
            c.downloads.remove(d.md5);
        }
    }

    // ---------------------------------------------------------------- conferences

    private Conf newConf(int type, long host) {
        Conf conf = new Conf();
        conf.cid = newUuid();
        conf.type = type;
        conf.host = host;
        conf.key = Long.toHexString(random.nextLong());
        hub.confs.put(conf.cid, conf);
        return conf;
    }

    /** Makes c's user a member and tells it the conference and its channel numbers. */
    private void join(Conf conf, Conn c, String messageUuid, long inviter) {
        Member mem = conf.members.get(c.user);
        if (mem == null) {
            mem = new Member();
            int n = conf.nextChannel++;
            boolean video = conf.type != MediaProtocol.ConferenceType.CONF_T_AUDIO_VALUE;
            mem.channels = MediaProtocol.UserChannelNumber.newBuilder().setUserUuid(c.user).setAudioChannel(n)
                    .setVideoChannel(video ? 100 + n : 0).setVideoChannelLowres(video ? 200 + n : 0).build();
            conf.members.put(c.user, mem);
        }
        mem.conn = c;
        mem.inviter = inviter;
        c.send(MediaProtocol.ConferenceCreateResponse.newBuilder().setConferenceId(conf.cid).setHostUuid(conf.host)
                .setToSessionUuid(c.session).setKey(conf.key).setSuccess(true).setMessageUuid(messageUuid)
                .setConferenceTypeValue(conf.type).build());
        c.send(MediaProtocol.ChannelNumberInfo.newBuilder().setConferenceId(conf.cid).setToSessionUuid(c.session)
                .setUserChannelNumber(mem.channels).setMessageUuid(newUuid()).setMediaserverIp(c.localIp())
                .setMediaserverPort(String.valueOf(c.socket.getLocalPort())).build());
    }

    private void leave(Conf conf, long user) {
        Member mem = conf.members.remove(user);
        if (mem == null) return;
        MediaProtocol.ConferenceUserOffline off = MediaProtocol.ConferenceUserOffline.newBuilder()
                .setConferenceId(conf.cid).setUserUuid(user).setSessionUuid(mem.conn.session).build();
        for (Member o : conf.members.values()) o.conn.send(off);
        boolean close = conf.members.isEmpty()
                || (conf.type == MediaProtocol.ConferenceType.CONF_T_VIDEO_VALUE && conf.members.size() < 2)
                || (conf.type == MediaProtocol.ConferenceType.CONF_T_MONITOR_VALUE && user == conf.host)
                || (conf.type == MediaProtocol.ConferenceType.CONF_T_MONITOR_VALUE && conf.members.size() < 2
                        && conf.members.containsKey(conf.host));
        if (close) {
            MediaProtocol.ConferenceClosed closed = MediaProtocol.ConferenceClosed.newBuilder().setConferenceId(conf.cid).build();
            mem.conn.send(closed);
            for (Member o : conf.members.values()) o.conn.send(closed);
            for (long u : conf.invited) if (u != user && !conf.members.containsKey(u)) tell(u, closed);
            hub.confs.remove(conf.cid);
        }
    }

    private void leaveAll(Conn c, long user) {
        for (Conf conf : new ArrayList<>(hub.confs.values())) {
            Member mem = conf.members.get(user);
            if (mem != null && mem.conn == c) leave(conf, user);
        }
    }

    private void conference(Conn c, Message m) {
        long me = c.user;
        if (m instanceof MediaProtocol.ConferenceCreateRequest r) {
            join(newConf(r.getConferenceTypeValue(), me), c, r.getMessageUuid(), me);
        } else if (m instanceof MediaProtocol.ConferenceInviteRequest r) {
            Conf conf = hub.confs.get(r.getConferenceId());
            for (long inv : r.getInviteeUserUuidList()) {
                Conn ic = hub.online.get(inv);
                if (conf == null || ic == null) {
                    c.send(MediaProtocol.ConferenceInviteResponse.newBuilder().setConferenceId(r.getConferenceId())
                            .setInviteeUserUuid(inv).setResponse(MediaProtocol.InviteResponse.NOTONLINE).build());
                    c.send(MediaProtocol.ConferenceInviteResult.newBuilder().setConferenceId(r.getConferenceId())
                            .setInviterUserUuid(me).setInviteeUserUuid(inv)
                            .setInvitedYes(MediaProtocol.InviteResponse.NOTONLINE).build());
                    continue;
                }
                ic.send(MediaProtocol.ConferenceInvitedRequest.newBuilder().setConferenceId(conf.cid)
                        .setInviterUserUuid(me).setInviteeUserUuid(inv).setInviterSessionUuid(c.session)
                        .setConferenceTypeValue(conf.type).setKey(conf.key).build());
                conf.invited.add(inv);
            }
        } else if (m instanceof MediaProtocol.BeInvitedACK r) {
            Conn inviter = hub.online.get(r.getInviterUserUuid());
            if (inviter != null) {
                inviter.send(r.toBuilder().setInviteeUserUuid(me).setInviteeSessionUuid(c.session).build());
                inviter.send(MediaProtocol.ConferenceInviteResponse.newBuilder().setConferenceId(r.getConferenceId())
                        .setInviteeUserUuid(me).setResponse(MediaProtocol.InviteResponse.ACCEPTED).build());
            }
        } else if (m instanceof MediaProtocol.ConferenceInvitedResponse r) {
            Conf conf = hub.confs.get(r.getConferenceId());
            MediaProtocol.InviteResponse answer = conf == null ? MediaProtocol.InviteResponse.NOANSWER : r.getInvitedYes();
            tell(r.getInviterUserUuid(), MediaProtocol.ConferenceInviteResult.newBuilder().setConferenceId(r.getConferenceId())
                    .setInviterUserUuid(r.getInviterUserUuid()).setInviteeUserUuid(me).setInviteeSessionUuid(c.session)
                    .setInvitedYes(answer).build());
            if (conf != null && answer == MediaProtocol.InviteResponse.ACCEPTED) {
                join(conf, c, "", r.getInviterUserUuid());
            } else if (conf != null && conf.type == MediaProtocol.ConferenceType.CONF_T_MONITOR_VALUE && conf.host == me) {
                // a refused monitor request ends it
                for (Member o : conf.members.values()) {
                    o.conn.send(MediaProtocol.ConferenceClosed.newBuilder().setConferenceId(conf.cid).build());
                }
                hub.confs.remove(conf.cid);
            }
        } else if (m instanceof MediaProtocol.UserOnline r) {
            Conf conf = hub.confs.get(r.getConferenceId());
            c.send(MediaProtocol.UserOnlineACK.newBuilder().setMessageUuid(r.getMessageUuid()).build());
            if (conf == null) return;
            Member mem = conf.members.get(me);
            if (mem == null) return;
            mem.online = true;
            MediaProtocol.ConferenceOnlineMembers.Builder members = MediaProtocol.ConferenceOnlineMembers.newBuilder()
                    .setConferenceId(conf.cid);
            if (conf.camera != null) members.addUserChannelNumber(conf.camera);
            MediaProtocol.ConferenceUserOnline on = MediaProtocol.ConferenceUserOnline.newBuilder().setConferenceId(conf.cid)
                    .setUserUuid(me).setSessionUuid(c.session).setOnlineUser(mem.channels)
                    .setInviterUserUuid(r.getInviterUserUuid()).build();
            for (Map.Entry<Long, Member> e : conf.members.entrySet()) {
                if (e.getKey() == me || !e.getValue().online) continue;
                members.addUserChannelNumber(e.getValue().channels);
                e.getValue().conn.send(on);
            }
            c.send(members.build());
        } else if (m instanceof MediaProtocol.ConferenceJoinRequest r) {
            Conf conf = hub.confs.get(r.getConferenceId());
            if (conf == null && r.getConferenceType() == MediaProtocol.ConferenceType.CONF_T_AUDIO
                    && !r.getConferenceId().trim().isEmpty()) {
                // a talk group's conference is named by its uuid and made on first join
                conf = new Conf();
                conf.cid = r.getConferenceId();
                conf.type = MediaProtocol.ConferenceType.CONF_T_AUDIO_VALUE;
                conf.key = Long.toHexString(random.nextLong());
                hub.confs.put(conf.cid, conf);
            }
            if (conf == null) {
                c.send(MediaProtocol.ConferenceCreateResponse.newBuilder().setConferenceId(r.getConferenceId())
                        .setSuccess(false).setMessageUuid(r.getMessageUuid()).setToSessionUuid(c.session)
                        .setConferenceType(r.getConferenceType()).build());
                return;
            }
            join(conf, c, r.getMessageUuid(), me);
        } else if (m instanceof MediaProtocol.ConferenceQuitRequest r) {
            c.send(MediaProtocol.ConferenceQuitACK.newBuilder().setMessageUuid(r.getMessageUuid()).build());
            Conf conf = hub.confs.get(r.getConferenceId());
            if (conf != null) leave(conf, me);
        } else if (m instanceof MediaProtocol.MediaControlRequest r) {
            Conf conf = hub.confs.get(r.getConferenceId());
            c.send(MediaProtocol.MediaControlResponse.newBuilder().setConferenceId(r.getConferenceId())
                    .setMediaControlType(r.getMediaControlType()).setMessageUuid(r.getMessageUuid())
                    .setResult(conf != null && conf.members.containsKey(me) ? MediaProtocol.ResultType.OK
                            : MediaProtocol.ResultType.FAILED).build());
        } else if (m instanceof MediaProtocol.ConferenceMonitorCreateRequest r) {
            long target = r.getToUserUuid() != 0 ? r.getToUserUuid() : me;
            Conf conf = newConf(MediaProtocol.ConferenceType.CONF_T_MONITOR_VALUE, target);
            join(conf, c, r.getMessageUuid(), me);
            if (target == me) {
                tellFriends(me, MediaProtocol.ConferenceMonitorCreateInfo.newBuilder().setConferenceId(conf.cid)
                        .setMonitoredUserUuid(me).build());
            } else {
                Conn tc = hub.online.get(target);
                if (tc == null) {
                    c.send(MediaProtocol.ConferenceInviteResult.newBuilder().setConferenceId(conf.cid).setInviterUserUuid(me)
                            .setInviteeUserUuid(target).setInvitedYes(MediaProtocol.InviteResponse.NOTONLINE).build());
                    c.send(MediaProtocol.ConferenceClosed.newBuilder().setConferenceId(conf.cid).build());
                    hub.confs.remove(conf.cid);
                } else {
                    tc.send(MediaProtocol.ConferenceMonitoredCreateRequest.newBuilder().setConferenceId(conf.cid)
                            .setFromUserUuid(me).setToUserUuid(target).setInviterSessionUuid(c.session)
                            .setMessageUuid(newUuid()).setKey(conf.key).build());
                }
            }
        } else if (m instanceof MediaProtocol.ConferenceCameraCreateRequest r) {
            Conf conf = newConf(r.getConferenceTypeValue(), me);
            int n = conf.nextChannel++;
            conf.camera = MediaProtocol.UserChannelNumber.newBuilder().setAudioChannel(n).setVideoChannel(100 + n).build();
            join(conf, c, r.getMessageUuid(), me);
        } else if (m instanceof MediaProtocol.ConferenceAddPSTNUserRequest r) {
            // no telephone network here
            c.send(MediaProtocol.ConferenceAddPSTNUserForward.newBuilder().setMessageUuid(r.getMessageUuid())
                    .setResult(MediaProtocol.ResultType.FAILED).build());
        } else {
            System.err.println("ImServer: unhandled " + m.getDescriptorForType().getFullName());
        }
    }
}
