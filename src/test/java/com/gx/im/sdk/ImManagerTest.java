/*
 * Checks that results delivered from the network reach session listeners in the order they
 * arrived, even while a listener blocks the session thread. The first acknowledgement's listener
 * holds the session thread until it is released. The remaining results must queue up meanwhile and
 * all be delivered afterwards.
 */
package com.gx.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gx.im.data.ImConst;
import com.gx.im.message.CAckMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session queue: results from the network are handed to listeners on the session thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImManagerTest {

    @Test
    public void burstOfResultsWhileTheSessionThreadIsBusyIsAllDeliveredInOrder() throws Exception {
        // busy signals that the listener is running. release lets it return.
        CountDownLatch busy = new CountDownLatch(1), release = new CountDownLatch(1);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        ImManager.getInstance().addListener(IImListenerAck.class, ack -> {
            // Records each message id as it reaches the listener, for comparing the order at the
            // end.
            got.add(ack.getMessageUuid());
            busy.countDown();
            try {
                release.await();   // the first one holds the session thread, as a slow listener would
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        List<String> sent = new ArrayList<>();
        // A burst of 150 results is posted, all of them while the session thread is held.
        for (int i = 0; i < 150; i++) {
            CAckMessage ack = new CAckMessage();
            ack.setMessageUuid("m" + i);
            sent.add(ack.getMessageUuid());
            ImManager.getInstance().processOnResult(ImConst.GX_IM_ACK_MESSAGE, ack);
            // After the first post, the test waits until the listener is actually blocked. The
            // other 149 are then posted while the thread is busy.
            if (i == 0) assertTrue(busy.await(5, TimeUnit.SECONDS));
        }
        // Lets the blocked listener return so the queued results can drain.
        release.countDown();
        // Polls every 10 ms for up to 5 seconds until every sent id has been received.
        for (long end = System.currentTimeMillis() + 5000; got.size() < sent.size() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Order is checked as well as count: ids must arrive exactly as they were posted.
        assertEquals(sent, got);
    }
}
