/*
 * Keeps one blocking TCP socket to the server and moves bytes over it with two threads. connect
 * starts a ConnectThread that opens the socket with a 20-second timeout and then starts a
 * WriteThread and a ReadThread. sendMsg appends bytes to the shared sendBuffer and wakes the
 * writer, which drains it under the same lock and writes outside it; the reader passes each chunk
 * it reads to CodecManager.processRecv and calls disconnect at end of stream or on error. setCodec
 * and setServerParam must be called before connect.
 */
package com.gx.im.net;

import android.util.Log;

import com.gx.im.util.ShowLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends buffers to the server and reads data from it. A thread waits for the
 * buffer to write; a successful write does not mean the data reached the
 * server.
 *
 *
 */

public class ConnectionManager {

	/**
	 * sendMsg throws BufferOverflowException if more than this is queued before the writer drains
	 * it.
	 */
	private static final int SEND_BUFFER_SIZE = 1024 * 1024;
	private static final int RECV_BUFFER_SIZE = 1024 * 16;
	/**
	 * Size of the read array, so one read hands the codec at most 128 KiB.
	 */
	private static final int CACHE_BUFFER_SIZE = 128 * 1024;

	private static Timer timer = new Timer();
	private static boolean mSocketOpenStatus = false;
	private static boolean mSocketReadStatus = true;
	private static boolean timerSet = false;
	private static boolean timeTocken = false;

	enum State {
		DISCONNECTED, CONNECTED, CONNECTING
	}

	private static final String TAG = "ConnectionManager";

	private State state_;
	private final boolean USE_NIO = false;
	private CodecManager mCodec = null;
	private String mIPAddress = null;
	private int mPort = -1;
	private ByteBuffer sendBuffer = null;
	private Selector selector = null, writeSelector = null;
	private SocketChannel mSocketChannel = null;
	private MessageManager mMessageManager;
	private WriteThread writeThread_ = null;
	private ReadThread readThread_ = null;

	private class ReadThread extends Thread {

		public boolean stop = false;

		public void run() {
			readBuffer();
		}
	}

	private class DisConnectThread extends Thread {
		public void run() {
			try {
				// The socket is closed first: that ends the read thread's blocking read, so the joins below return.
				ConnectionManager.this.destroyConnection();
				if (writeThread_ != null) {
					writeThread_.stop = true;
					// Wakes a writer parked in wait so its loop can see stop and end; join then
					// waits for it.
					synchronized (sendBuffer) {
						sendBuffer.notifyAll();
					}
					writeThread_.join();
				}
				// disconnect can be called from readBuffer on the read thread itself; joining that
				// thread from itself would wait forever, so the join is skipped there.
				if (readThread_ != null && readThread_ != Thread.currentThread()) {
					readThread_.stop = true;
					readThread_.join();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ConnectThread extends Thread {
		public void run() {
			try {
				ConnectionManager.this.initConnection();
			} catch (Exception e) {
				e.printStackTrace();
				mCodec.onConnect(false);
			}
		}
	}

	private class WriteThread extends Thread {

		public boolean stop = false;

		public void run() {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(1024 * 1024);
			while (!stop && out != null) {
				try {
					synchronized (sendBuffer) {
						if (sendBuffer.position() == 0) {
							sendBuffer.wait();
						}
						Log.e(TAG, "after:wait");
						// Pending bytes move to the private tmpBuffer and sendBuffer is cleared
						// under the lock, so the blocking write below runs without it and senders
						// can keep queuing.
						sendBuffer.flip();
						tmpBuffer.put(sendBuffer);
						sendBuffer.clear();
					}
					tmpBuffer.flip();
					byte[] bytesArray = new byte[tmpBuffer.remaining()];
					tmpBuffer.get(bytesArray, 0, bytesArray.length);
					Log.e(TAG, "bio write len: " + bytesArray.length);
					out.write(bytesArray);
					tmpBuffer.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected ConnectionManager() {
		state_ = State.DISCONNECTED;
		sendBuffer = ByteBuffer.allocate(SEND_BUFFER_SIZE);
	}

	protected void setCodec(CodecManager codec) {
		mCodec = codec;
	}

	protected void setServerParam(String ipAddress, int port) {
		mIPAddress = ipAddress;
		mPort = port;
	}

	protected void connect() {
		try {
			ShowLog.out("connect ConnectThread().start()");
			// A connect while CONNECTING does nothing; from CONNECTED the old link is torn down on
			// this thread before the new attempt starts.
			if (state_ == State.DISCONNECTED) {
				new ConnectThread().start();
			} else if (state_ == State.CONNECTED) {
				new DisConnectThread().run();
				new ConnectThread().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCodec.onConnect(false);
		}
	}

	protected void disconnect() {
		Log.e(TAG, "disconnect: ");
		try {
			mCodec.onConnect(false);
			// Run on the caller's thread, so that a connect that follows never meets this one's late close.
			new DisConnectThread().run();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Copies the buffer's bytes from position to limit, so the caller must pass it ready to read.
	 */
	protected void sendMsg(ByteBuffer buffer) {
		synchronized (sendBuffer) {
			sendBuffer.put(buffer);
			Log.e(TAG, "notifyAll");
			sendBuffer.notifyAll();
		}
	}

	private Socket client = null;
	private OutputStream out = null;
	private InputStream ins = null;

	// Synchronized, so that of two connects at once the second sees the first's state and opens no second socket.
	private synchronized void initConnection() throws IOException {

		mMessageManager = new MessageManager();
		if (state_ == State.DISCONNECTED) {
			synchronized (this) {
				try {
					state_ = State.CONNECTING;
					SocketAddress socketAddress = new InetSocketAddress(mIPAddress, mPort);
					client = new Socket();
					Log.e(TAG, "initConnection: ");
					client.connect(socketAddress, 20000);
					// out and ins are set before the threads start, since the writer's loop ends
					// at once while out is null and the reader's while ins is null.
					if (client.isConnected()) {
						state_ = State.CONNECTED;
						out = client.getOutputStream();
						ins = client.getInputStream();

						writeThread_ = new WriteThread();
						writeThread_.start();

						readThread_ = new ReadThread();
						readThread_.start();

						mCodec.prepareConnect();
					}else {
						state_ = State.DISCONNECTED;
						mCodec.onConnect(false);
					}

				} catch (Exception e) {
					// Rolls back to DISCONNECTED and closes what was opened; an IOException from
					// these closes leaves this method, and ConnectThread then reports failure
					// again.
					state_ = State.DISCONNECTED;
					mCodec.onConnect(false);
					if (client != null) {
						client.close();
					}
					if (out != null) {
						out.close();
					}
					if (ins != null) {
						ins.close();
					}
					client = null;
					out = null;
					ins = null;
				}
			}
		}
	}

	/**
	 * The fields are nulled and the state set to DISCONNECTED only if every close succeeds.
	 */
	private void destroyConnection() {
		synchronized (this) {
			try {

				if (client != null) {
					client.close();
				}
				if (out != null) {
					out.close();
				}
				if (ins != null) {
					ins.close();
				}
				client = null;
				out = null;
				ins = null;

				state_ = State.DISCONNECTED;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void readBuffer() {
		try {
			byte bytesArray[] = new byte[CACHE_BUFFER_SIZE];
			while (ins != null) {
				int len = ins.read(bytesArray);
				if (len <= 0) {
					// The server closed the link: end it, and report the loss, as a read error does.
					disconnect();
					return;
				}else {
					Log.e(TAG, "bio read len: " + len);
					// Each chunk wraps the same array; processRecv runs on this thread and
					// finishes before the next read overwrites it. Reads need not line up with
					// frames; the codec joins them.
					ByteBuffer cacheBuf = ByteBuffer.wrap(bytesArray);
					mCodec.processRecv(cacheBuf, len);
				}
			}
		} catch (IOException e) {
			disconnect();
			mCodec.onConnect(false);
			Log.e(TAG, "read io exception");
		}
	}

	private static class SetTocken extends TimerTask {
		public void run() {
			timeTocken = true;
		}
	}

}
