/*
 * Turns protobuf messages into length-prefixed, Adler-32 checked frames and back, applying the
 * chosen RC4 or RSA layer on the way. On send, fillEmptyBuffer builds the frame, and
 * sendGeneratedMessage optionally RC4-encrypts it and queues it on ConnectionManager. On receive,
 * the read thread calls processRecv, which decrypts the chunk, joins it to bytes left in
 * plainCache, cuts out each complete frame, checks it and passes it to MessageManager.response.
 * prepare must run before any RSA or RC4 call, and saveRC4Key before RC4 traffic; the cipher types
 * start at -1, under which nothing is encrypted or decoded.
 */
package com.gx.im.net;

import com.google.protobuf.GeneratedMessageV3;
import com.gx.im.proto.ProtoMessage;
import com.gx.im.util.CommonUtils;
import com.gx.im.util.RC4Tool;
import com.gx.im.util.RSAUtils;
import com.gx.im.util.ShowLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Adler32;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * This class is responsible for encryption, decryption, 
 * sending messages, receiving messages, message encapsulation 
 * and message unpacking.
 *
 *
 */
public class CodecManager {

    private static final String TAG = CodecManager.class.getSimpleName();

    protected class EncryptType {
        public static final int NO_ENCRYPT = 0;
        public static final int RSA_ENCRYPT = 1;
        public static final int AES_ENCRYPT_1 = 2;
        public static final int RC4_ENCRYPT = 3;
    }

    /**
     * Receiving decodes only under RSA_DECRYPT or RC4_DECRYPT; under any other value no message
     * comes out of incoming data.
     */
    protected class DecryptType {
        public static final int NO_DECRYPT = 0;
        public static final int RSA_DECRYPT = 1;
        public static final int AES_DECRYPT_1 = 2;
        public static final int RC4_DECRYPT = 3;
    }

    private MessageManager mMsgManager = null;

    private ConnectionManager mTcpClient = null;

    private RSAPrivateKey mPrivateKey;

    private RSAPublicKey mPublicKey;

    /**
     * The public key as a bare PKCS#1 RSAPublicKey structure, without the X.509 algorithm wrapper;
     * null until InitRSAKey succeeds.
     */
    private byte[] mPublicKeyPKCS1;

    /**
     * One instance per direction, both keyed alike in saveRC4Key, so encrypting outgoing frames
     * never touches the object used on incoming data.
     */
    private RC4Tool mRC4Encrypt;

    private RC4Tool mRC4Decrypt;

    private String mRC4Key;

    private String mSessionUuid;

    private String mMessageUuid;

    private int mEncryptType = -1;

    private int mDecryptType = -1;

    protected CodecManager() {
        clearData();
    }

    protected void setMessageManager(MessageManager msgManager) {
        mMsgManager = msgManager;
    }

    protected void setTcpClient(ConnectionManager client) {
        mTcpClient = client;
    }

    /**
     * Resets only the cipher types and any partial incoming frame; keys, RC4 tools and uuids are
     * kept.
     */
    protected void clearData() {
        mEncryptType = -1;
        mDecryptType = -1;
        plainCache = null;
    }

    protected void prepare() {
        InitRSAKey();
        mRC4Encrypt = new RC4Tool();
        mRC4Decrypt = new RC4Tool();
    }

    private int getEncryptType() {
        return mEncryptType;
    }

    protected String getSessionUuid() {
        return mSessionUuid;
    }

    protected String getMessageUuid() {
        return mMessageUuid;
    }

    private int getDecryptType() {
        return mDecryptType;
    }

    protected void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }

    protected void setDecryptType(int decryptType) {
        mDecryptType = decryptType;
    }

    // utils
    protected void InitRSAKey() {
        try {
            HashMap<String, Object> map = RSAUtils.getKeys();
            mPublicKey = (RSAPublicKey) map.get("public");
            mPrivateKey = (RSAPrivateKey) map.get("private");
            try {
                // getEncoded gives the X.509 SubjectPublicKeyInfo form; parsePublicKey pulls out
                // the inner PKCS#1 key, which getPublicKeyPKCS1 hands out.
                SubjectPublicKeyInfo spkInfo = SubjectPublicKeyInfo
                        .getInstance(ASN1Sequence.fromByteArray(mPublicKey.getEncoded()));

                ASN1Primitive publicKeyPKCS1ASN1 = spkInfo.parsePublicKey();
                mPublicKeyPKCS1 = publicKeyPKCS1ASN1.getEncoded();
                ShowLog.out("createRSAKeyPKCS1 len=" + mPublicKeyPKCS1.length);
                ShowLog.out("createRSAKeyPKCS1=" + CommonUtils.bytesToHexString(mPublicKeyPKCS1));

            } catch (IOException e) {
                // On failure the error is only printed and mPublicKeyPKCS1 keeps its old value,
                // null on first use.
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    protected byte[] getPublicKeyPKCS1() {
        return mPublicKeyPKCS1;
    }

    protected byte[] RC4Decrypt(byte[] data, int dataLen) {
        return mRC4Decrypt.cypher_byte(data, dataLen);
    }

    protected byte[] RC4Encrypt(byte[] data, int dataLen) {
        return mRC4Encrypt.cypher_byte(data, dataLen);
    }

    protected byte[] RSADecrypt(byte[] src, int srcLen) {
        byte[] ming = null;
        try {
            // Any exception leaves the result null; parse and parseByLen turn that null into an
            // exception.
            ming = RSAUtils.decryptByPrivateKey(src, srcLen, mPrivateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ming;
    }

    /**
     * prepare must have run, or the RC4 tools are still null. One key string seeds both
     * directions.
     */
    protected void saveRC4Key(byte[] key) {
        mRC4Key = CommonUtils.byteStringToString(key);
        mRC4Decrypt.initKey(mRC4Key);
        mRC4Encrypt.initKey(mRC4Key);
    }

    protected void saveSessionUuid(String sessionUuid) {
        mSessionUuid = sessionUuid;
    }

    protected void saveMessageUuid(String messageUuid) {
        mMessageUuid = messageUuid;
    }

    protected void sendUserMessage(GeneratedMessageV3 msg) {
        sendGeneratedMessage(msg);
    }

    /**
     * send user's message
     */
    protected void sendUserMessage(GeneratedMessageV3 msg, String msgUuid) {
        sendGeneratedMessage(msg, msgUuid);
    }

    /**
     * debug message, will not send it to server
     */
    protected void debugMessage(ProtoMessage msg) {

    }

    protected void sendGeneratedMessage(GeneratedMessageV3 msg) {
        ByteBuffer buffer = fillEmptyBuffer(msg);
        int encryptType = getEncryptType();
        ShowLog.out("msgIO sendGeneratedMessage: " + msg.getParserForType() + "(" + encryptType + ")");
        // The lock keeps encrypting and queuing of one frame together, so two senders cannot
        // interleave between these steps.
        synchronized (this) {
            // fillEmptyBuffer leaves position at the frame's end; flip makes 0 up to that end the
            // readable range that sendMsg copies. The RC4 path needs no flip, since wrap starts at
            // 0 with the full length.
            if (encryptType == EncryptType.NO_ENCRYPT)
                buffer.flip();
            else if (encryptType == EncryptType.RC4_ENCRYPT) {
                byte[] bufAfterRC4 = RC4Encrypt(buffer.array(), buffer.limit());
                buffer = ByteBuffer.wrap(bufAfterRC4);
            }
            mTcpClient.sendMsg(buffer);
        }
    }

    protected void sendGeneratedMessage(GeneratedMessageV3 msg, String msgUuid) {
        ByteBuffer buffer = fillEmptyBuffer(msg);
        int encryptType = getEncryptType();
        ShowLog.out("msgIO sendGeneratedMessage id: " + msgUuid + " : " + msg.getParserForType() + "(" + encryptType
                + ")");
        synchronized (this) {
            if (encryptType == EncryptType.NO_ENCRYPT)
                buffer.flip();
            else if (encryptType == EncryptType.RC4_ENCRYPT) {
                byte[] bufAfterRC4 = RC4Encrypt(buffer.array(), buffer.limit());
                buffer = ByteBuffer.wrap(bufAfterRC4);
            }
            mTcpClient.sendMsg(buffer);
        }
    }

    /**
     * Decodes one frame from the buffer for receiveMessage; unlike parseByLen it keeps nothing
     * pending, so bytes past the first frame are dropped. Cipher types other than RSA and RC4 give
     * null.
     */
    private ProtoMessage parse(ByteBuffer buffer) throws Exception {

        int decryptType = getDecryptType();
        ProtoMessage message = null;
        byte[] src = buffer.array();
        int srcLen = buffer.limit();
        if (decryptType == DecryptType.RSA_DECRYPT) {
            byte[] ming = RSADecrypt(src, srcLen);
            if (ming == null)
                throw new Exception("RSA decryption failed, frame length " + srcLen);
            message = unpackdata(ming);
        } else if (decryptType == DecryptType.RC4_DECRYPT) {
            byte[] ming = RC4Decrypt(src, srcLen);
            message = unpackdata(ming);
        }
        return message;
    }

    /**
     * Decrypts the first srcLen bytes of the backing array, the part the socket read filled, and
     * hands the plaintext to unpackPlainData, which may hold part of it for the next call.
     */
    private List<ProtoMessage> parseByLen(ByteBuffer buffer, int srcLen) throws Exception {

        int decryptType = getDecryptType();
        List<ProtoMessage> list = null;
        byte[] src = buffer.array();
        byte[] plainData = null;
        ShowLog.out("parseByLen  = " + srcLen);
        if (decryptType == DecryptType.RSA_DECRYPT || decryptType == DecryptType.RC4_DECRYPT) {
            if (decryptType == DecryptType.RSA_DECRYPT) {
                plainData = RSADecrypt(src, srcLen);
                if (plainData == null)
                    throw new Exception("RSA decryption failed, frame length " + srcLen);
            }
            if (decryptType == DecryptType.RC4_DECRYPT) {
                plainData = RC4Decrypt(src, srcLen);
            }
            list = unpackPlainData(plainData);
        }
        return list;
    }

    /**
     * pack data as form | totalLen(int) | nameLen(int) | typeName | messageBody | checksum |
     */
    private ByteBuffer fillEmptyBuffer(GeneratedMessageV3 msg) {

        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length + 512);
        String classType = msg.getDescriptorForType().getFullName();
        // nameLen counts the zero byte put after the name; for the name "a.B" it is 4.
        int nameLen = classType.length() + 1;
        buffer.putInt(nameLen);
        buffer.put(classType.getBytes());
        buffer.put((byte) 0);
        buffer.put(msg.toByteArray());
        Adler32 adler = new Adler32();
        // The checksum covers the nameLen field, name, zero byte and body, not the length prefix
        // added later. Example: name "a.B" and a 10-byte body give 4+3+1+10 = 18 summed bytes, 22
        // with the checksum.
        adler.update(buffer.array(), 0, buffer.position());
        long checkSum = adler.getValue();
        buffer.putInt((int) checkSum);
        ByteBuffer checkbf = ByteBuffer.allocate(4);
        checkbf.order(ByteOrder.BIG_ENDIAN);
        // The prefix holds the size after itself, 22 in that example, so the whole frame is 26
        // bytes; tmp is returned with position at its end, unflipped.
        checkbf.putInt(buffer.position());
        ByteBuffer tmp = ByteBuffer.allocate(buffer.position() + 4);
        tmp.put(checkbf.array(), 0, 4);
        tmp.put(buffer.array(), 0, buffer.position());
        return tmp;

    }

    /**
     * unpack data and verify it 
     */
    private ProtoMessage unpackdata(byte[] data) throws Exception {
        ByteBuffer bf = ByteBuffer.wrap(data);
        int len = bf.getInt();

        if (len > data.length) {
            throw new Exception("Abnormal length message! " + len);
        }
        Adler32 adler = new Adler32();
        // Sums the len - 4 bytes after the prefix, the same span fillEmptyBuffer summed, e.g. 18
        // bytes for len 22.
        adler.update(data, 4, len - 4);
        long cacuSum = adler.getValue();

        ProtoMessage msg = new ProtoMessage();
        int nameLen = bf.getInt();
        msg.setTotalLen(len);
        msg.setTypeNameLen(nameLen);
        StringBuffer sbName = new StringBuffer();
        for (int i = 0; i < nameLen; i++) {
            char c = (char) bf.get();
            if (i < nameLen - 1)
                sbName.append(c);
        }
        msg.setTypeName(sbName.toString());
        // The 8 is the nameLen field plus the checksum, so with len 22 and nameLen 4 the body is
        // 22 - 4 - 8 = 10 bytes.
        ByteBuffer protodata = ByteBuffer.allocate(len - nameLen - 8);
        for (int i = 0; i < len - nameLen - 8; i++)
            protodata.put(bf.get());
        msg.setMsgBody(protodata);
        long checkSum = bf.getInt() & 0x00000000ffffffffL;
        // Here a mismatch aborts with an exception; unpackPlainData instead logs and skips the
        // frame.
        if (cacuSum != checkSum)
            throw new Exception("Wrong checksum");
        msg.setCheckSum(checkSum);
        return msg;
    }

    int LENGTH_LENGTH = 4;

    int CHECKSUM_LENGTH = 4;

    /**
     * Cap on both the joined pending data and any one frame with its prefix, 128 KiB.
     */
    int CACHE_MAX_LENGTH = 128 * 1024;

    /**
     * Bytes of a frame not yet fully received, carried from one unpackPlainData call to the next;
     * null when nothing is pending.
     */
    byte[] plainCache = null;

    private List<ProtoMessage> unpackPlainData(byte[] plainData) throws Exception {

        List<ProtoMessage> pList = new ArrayList<ProtoMessage>();

        byte[] temp;

        // The first chunk is kept as is; later chunks are appended to the pending bytes, so frames
        // split across socket reads are joined.
        if (plainCache == null) {
            plainCache = plainData;
        } else {
            int totalLen = plainCache.length + plainData.length;
            // Example: 100 KiB pending plus a 40 KiB chunk makes 140 KiB, over the cap, so the
            // pending bytes are dropped and the call fails.
            if (totalLen > CACHE_MAX_LENGTH) {
                plainCache = null;
                throw new Exception("not supported length message received! " + totalLen + "(" + CACHE_MAX_LENGTH + ")");
            }

            temp = new byte[totalLen];
            System.arraycopy(plainCache, 0, temp, 0, plainCache.length);
            System.arraycopy(plainData, 0, temp, plainCache.length, plainData.length);
            plainCache = temp;
        }

        temp = plainCache;

        // Each pass reads one frame from the front of temp and then cuts it off; fewer than 4
        // bytes cannot hold a prefix and wait for more data.
        while (LENGTH_LENGTH <= temp.length) {

            ByteBuffer bf = ByteBuffer.wrap(temp);

            int dataLen = bf.getInt();

            // A negative or oversized length cannot be waited out, so the pending data is dropped
            // and the call fails.
            if (dataLen < 0 || LENGTH_LENGTH + dataLen > CACHE_MAX_LENGTH) {
                plainCache = null;
                throw new Exception("Abnormal length message received: " + (LENGTH_LENGTH + dataLen) + "("
                        + CACHE_MAX_LENGTH + ")");
            }

            // The frame is not all here yet: leave the loop and keep temp, from this frame's
            // prefix on, for the next chunk.
            if (LENGTH_LENGTH + dataLen > temp.length) {
                ShowLog.out("Message reception is not complete! " + temp.length + "(" + dataLen + ")");
                break;
            }

            Adler32 adler = new Adler32();

            try {
                // A length below 4 makes the span negative and update throws; that frame is
                // skipped and the loop goes on with the rest.
                adler.update(temp, LENGTH_LENGTH, dataLen - CHECKSUM_LENGTH);
            } catch (Exception e) {
                int __gap = temp.length - (LENGTH_LENGTH + dataLen);
                ShowLog.e(TAG, "Wrong Adler32 calculation!" + temp.length + ":" + dataLen);
                byte[] __temp = new byte[__gap];
                System.arraycopy(temp, (LENGTH_LENGTH + dataLen), __temp, 0, __gap);
                temp = __temp;
                continue;
            }

            long cacuSum = adler.getValue();
            ProtoMessage msg = new ProtoMessage();
            int nameLen = bf.getInt();
            msg.setTotalLen(dataLen);
            msg.setTypeNameLen(nameLen);
            StringBuffer sbName = new StringBuffer();
            for (int i = 0; i < nameLen; i++) {
                char c = (char) bf.get();
                if (i < nameLen - 1)
                    sbName.append(c);
            }
            msg.setTypeName(sbName.toString());
            ByteBuffer protodata = ByteBuffer.allocate(dataLen - nameLen - 8);
            for (int i = 0; i < dataLen - nameLen - 8; i++)
                protodata.put(bf.get());
            msg.setMsgBody(protodata);
            long checkSum = bf.getInt();
            checkSum = checkSum & 0x00000000ffffffffL;
            // A bad frame is logged and skipped, not thrown, so later frames in the same chunk are
            // still delivered.
            if (cacuSum != checkSum) {
                ShowLog.e(TAG, "Wrong checksum");
            } else {
                msg.setCheckSum(checkSum);
                String msgUuid = mMsgManager.response(msg);
                ShowLog.out("msgIO receiveMessage id: " + msgUuid + ":" + msg.getTypeName());
            }

            int _gap = temp.length - (LENGTH_LENGTH + dataLen);
            if (_gap == 0) {
                temp = null;
                break;
            } else {
                byte[] _temp = new byte[_gap];
                System.arraycopy(temp, (LENGTH_LENGTH + dataLen), _temp, 0, _gap);
                temp = _temp;
            }
        }

        // Whatever is left, a partial frame or null when all was used, becomes the pending data
        // for the next call.
        plainCache = temp;

        return pList;
    }

    protected void prepareConnect() {
        mMsgManager.prepareConnect();
    }

    /**
     * Only failure is passed on; a successful connect is not reported from here.
     */
    protected void onConnect(boolean succ) {
        if (!succ) {
            mMsgManager.connectFailNotify();
        }
    }

    /**
     * Any failure, including a frame that does not decode, is printed and the data dropped.
     */
    protected void receiveMessage(ByteBuffer data) {
        try {
            ProtoMessage msg = parse(data);
            ShowLog.out("msgIO receiveMessage: " + msg.getTypeName());
            mMsgManager.response(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void response(ByteBuffer data) {
        receiveMessage(data);
    }

    /**
     * Errors are only printed; failed length checks have already cleared plainCache, so decoding
     * starts afresh at the next chunk.
     */
    protected void processRecv(ByteBuffer data, int dataLen) {
        try {
            List<ProtoMessage> pList = parseByLen(data, dataLen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
