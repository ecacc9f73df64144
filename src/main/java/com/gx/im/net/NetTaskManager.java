/*
 * Tracks outstanding requests and reports the ones that expire. Tasks sit in a Vector ordered by
 * ascending remaining time: addTask inserts each one in place and wakes the timer thread, and the
 * removeTask variants take out the first match when a reply arrives. The timer thread sleeps 500
 * ms at a time, subtracts that from every task, and hands expired tasks from the front of the list
 * to MessageManager.taskTimeOut. All list access goes through methods synchronized on this
 * manager.
 */
package com.gx.im.net;

import com.google.protobuf.GeneratedMessage;

import java.util.Vector;

public class NetTaskManager {
    private int number = 0;
    private Vector taskVector = new Vector();
    MessageManager tcpCallBack  = null;

    protected NetTaskManager(MessageManager tcpCallBack) {
        this.tcpCallBack = tcpCallBack;
        // The timer thread starts in the constructor, and its loop has no exit condition.
        new Thread(new TimerThread(this)).start();
    }

    protected synchronized void addTask(long msgType) {
        addTask(msgType, null);
    }

    protected synchronized void addTask(long msgType, String msgUuid) {
        NetTask task = new NetTask(msgType, msgUuid);

        addTask(task);
    }

    protected synchronized void addTask(long msgType, String msgUuid, GeneratedMessage msg) {
        NetTask task = new NetTask(msgType, msgUuid, msg);
        addTask(task);
    }

    protected synchronized void addTask(NetTask task) {
        boolean ret = false;

        for (int i = 0; i < taskVector.size(); i++) {

            NetTask task1 = (NetTask) taskVector.get(i);

            // A new task goes before the first task with an equal or larger remaining time. For
            // example, remaining times 1000 and 3000 plus a new 3000 give 1000, new, 3000.
            if ((task.getMaxTime() <= task1.getMaxTime())) {
                taskVector.insertElementAt(task, i);

                ret = true;
                break;
            }
        }

        if (!ret) {
            taskVector.add(task);
        }

        // Wakes the timer thread if it is waiting in checkStack on an empty list.
        notify();
    }

    /**
     * Returns the earliest-expiring task of this type, or null if none is pending.
     */
    protected synchronized NetTask removeTask(long msgType) {
        for (int i = 0; i < taskVector.size(); i++) {
            NetTask task;
            task = (NetTask) taskVector.get(i);
            if (task.getMsgType() == msgType) {
                task = (NetTask) taskVector.remove(i);

                return task;
            }
        }

        return null;

    }

    protected synchronized NetTask removeTask(long msgType, GeneratedMessage msg) {
        for (int i = 0; i < taskVector.size(); i++) {
            NetTask task;
            task = (NetTask) taskVector.get(i);
            // Because NetTask.equal returns true for any message, this picks the same task that
            // removeTask(msgType) would pick.
            if ((task.getMsgType() == msgType) && task.equal(msg)) {
                task = (NetTask) taskVector.remove(i);

                return task;
            }
        }

        return null;

    }

    protected synchronized NetTask removeTask(String msgUuid) {

        for (int i = 0; i < taskVector.size(); i++) {
            NetTask task;
            task = (NetTask) taskVector.get(i);
            // msgUuid must not be null, since equals is called on it. Tasks created without a UUID
            // hold null and never match.
            if (msgUuid.equals(task.getMsgUuid())) {
                task = (NetTask) taskVector.remove(i);

                return task;
            }
        }

        return null;

    }



    /**
     * Every task ages by the same amount, so the list stays sorted and the expired tasks form its
     * front. For example, 500 and 3000 become 0 and 2500 after a 500 ms tick, so only the first is
     * removed and reported.
     */
    private synchronized void decrease(long mills) {

        for (int i = 0; i < taskVector.size(); i++) {
            NetTask task = (NetTask) taskVector.get(i);
            task.decrease(mills);
        }

        int i = 0;

        // i stays 0 because each removal shifts the next task to the front, and the loop stops at
        // the first task still alive.
        while (i < taskVector.size()) {
            NetTask task = (NetTask) taskVector.get(i);
            if (task.getMaxTime() <= 0) {
                task = (NetTask) taskVector.remove(i);
                // taskTimeOut runs while this manager's lock is held, so other threads' addTask
                // and removeTask calls wait until it returns.
                tcpCallBack.taskTimeOut(task);// invoke the receiver layer to deal
                
            } else {
                break;
            }
        }
    }

    /**
     * Parks the timer thread while the list is empty, so time is not counted with nothing pending.
     */
    private synchronized void checkStack() {
        while (taskVector.size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class TimerThread implements Runnable {
        private NetTaskManager taskManager;

        public TimerThread(NetTaskManager taskManager) {
            this.taskManager = taskManager;
        }

        @Override
        public void run() {
            while (true) {
                checkStack();

                try {
                    // A task added during this sleep is still charged the full 500 ms at the next
                    // decrease, so its real wait can be up to 500 ms shorter than its budget.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                taskManager.decrease(500);
            }

        }
    }
}
