/*
 * Hands messages from producer threads to one consumer thread. pushMessage wraps a type and
 * payload in a MessageBody and appends it to the synchronized Queue. The thread started by the
 * constructor blocks in getMessage and passes each entry to the CallBack in arrival order, so for
 * one queue instance the callback runs on that single thread.
 */
package com.gx.im.net;

import java.util.Vector;

public class MessageQueue {

    private Queue mQueue;

    public static final int CONNECT = 1;
    public static final int DATA = 2;

    public static class MessageBody {
        public int msgType;
        public Object body;

        public MessageBody(int msgType, Object msg) {
            this.msgType = msgType;
            this.body = msg;
        }
    }

    public MessageQueue(CallBack callback) {
        mQueue = new Queue();
        // Each MessageQueue starts its own consumer thread, and that thread's loop has no exit
        // condition.
        new Thread(new MsgGotThread(mQueue, callback)).start();
    }

    public void pushMessage(int messageType, Object msg) {
        mQueue.addMessage(new MessageBody(messageType, msg));
    }

    public interface CallBack {
        void queueMessage(int msgType, Object msg);
    }

    public class MsgGotThread implements Runnable {
        private Queue mQueue;
        private CallBack callback;

        public MsgGotThread(Queue queue, CallBack callback) {
            this.mQueue = queue;
            this.callback = callback;
        }

        @Override
        public void run() {
            while (true) {
                MessageBody msg = (MessageBody) mQueue.getMessage();

                // With a null callback the thread still drains the queue, so each message is
                // removed and dropped.
                if (callback != null) {
                    callback.queueMessage(msg.msgType, msg.body);
                }
            }
        }
    }

    public class Queue {
        private Vector mMsgQueue;

        public Queue() {
            mMsgQueue = new Vector();
        }

        protected synchronized void addMessage(Object msg) {
            mMsgQueue.add(msg);
            notify();
        }

        private synchronized Object getMessage() {
            // Emptiness is re-checked after every wake-up, so a spurious wake-up or an interrupt
            // goes back to waiting instead of removing from an empty Vector.
            while (mMsgQueue.size() == 0) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Taking index 0 gives first-in, first-out order.
            return mMsgQueue.remove(0);
        }
    }

}
