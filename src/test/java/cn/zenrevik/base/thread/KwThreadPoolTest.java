/*
 * The tests start real pool threads and wait on CountDownLatch objects with timeouts, so a stuck
 * job fails the test instead of hanging it. Atomic fields carry what a job saw back to the test
 * thread. One test checks that a named NET job runs on a separate thread carrying that name, the
 * other checks the QUEUE limit.
 */
package cn.zenrevik.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class KwThreadPoolTest {

    @Test
    public void jobRunsOnPoolThreadWithItsName() throws Exception {
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        final CountDownLatch done = new CountDownLatch(1);
        KwThreadPool.executeNamed(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                done.countDown();
            }
        }, "fetch");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The job ran off the test thread, on a thread renamed to the name given to executeNamed.
        assertNotSame(Thread.currentThread(), thread.get());
        assertEquals("fetch", thread.get().getName());
    }

    /** At most ten QUEUE jobs run at once; the eleventh starts when one of them ends. */
    @Test
    public void queueJobsRunTenAtATime() throws Exception {
        final AtomicInteger running = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch tenStarted = new CountDownLatch(10);
        final CountDownLatch eleventh = new CountDownLatch(1);
        for (int i = 0; i < 10; i++) {
            KwThreadPool.execute(KwThreadPool.JobType.QUEUE, new Runnable() {
                @Override
                public void run() {
                    running.incrementAndGet();
                    tenStarted.countDown();
                    try {
                        // Each of the ten jobs blocks here until release opens, so all ten hold a
                        // slot; an interrupt returns without decrementing running.
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    running.decrementAndGet();
                }
            });
        }
        assertTrue(tenStarted.await(5, TimeUnit.SECONDS));
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE, new Runnable() {
            @Override
            public void run() {
                eleventh.countDown();
            }
        });
        // The 300 ms wait must time out while ten jobs hold every slot, and running still at 10
        // shows none has ended.
        assertTrue(!eleventh.await(300, TimeUnit.MILLISECONDS));
        assertEquals(10, running.get());
        // Opening release lets the ten jobs end, which frees a slot for the eleventh within 5 s.
        release.countDown();
        assertTrue(eleventh.await(5, TimeUnit.SECONDS));
    }
}
