/*
 * Checks MessageManager's delivery rules on Robolectric's paused main looper, where nothing queued
 * runs until the test idles the looper. A send from any thread is queued and delivered on the main
 * thread. A listener registered twice hears once, and a listener that unregisters itself
 * mid-dispatch does not cause the next one to be skipped. sendSync holds its worker until the main
 * thread has run the task, and a cancelled delayed task never runs. Listeners go through a helper
 * that records them, so the shared singleton is emptied after each test.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.listener.TextListener;
import event.EventType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * Each listener registered by a test, kept so unregisterAll can take it off the singleton;
     * otherwise a listener would outlive its test and record later sends.
     */
    private final List<TextListener> registered = new ArrayList<TextListener>();

    /** Records each text and the thread it arrived on. */
    private class Recorder implements TextListener {
        /**
         * texts and threads grow together, one entry per delivery, so the same index in both
         * describes the same call.
         */
        final List<String> texts = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();

        @Override
        public void onText(String text) {
            texts.add(text);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * Registers on the singleton and records the listener; a listener registered twice appears
     * twice in the list and is unregistered twice.
     */
    private void register(EventType target, TextListener listener) {
        MessageManager.getInstance().register(target, listener);
        registered.add(listener);
    }

    @After
    public void unregisterAll() {
        for (TextListener l : registered) {
            // Every registration in this class is under SHOW_TEXT, so unregistering under that
            // type covers each recorded listener.
            MessageManager.getInstance().unregister(EventType.SHOW_TEXT, l);
        }
    }

    /**
     * Builds a task whose handle calls onText on current, a field supplied by
     * MessageManager.MessageTask; the assertions expect it to be each listener of the event in
     * turn.
     */
    private static MessageManager.MessageTask<TextListener> text(final String value) {
        return new MessageManager.MessageTask<TextListener>() {
            @Override
            public void handle() {
                current.onText(value);
            }
        };
    }

    /** The pay page listens on SHOW_TEXT; the JS bridge sends on OBSERVER_TEXT from its thread. */
    @Test
    public void eventSentFromWorkerIsDeliveredOnMainThread() throws Exception {
        Recorder page = new Recorder();
        register(EventType.SHOW_TEXT, page);
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().send(EventType.OBSERVER_TEXT, text("paid"));
            }
        });
        bridge.start();
        // Joining first means the send has fully returned, so the empty list shows that delivery
        // waits for the main looper rather than running on the sender's thread.
        bridge.join();
        assertTrue(page.texts.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.texts.size());
        assertEquals("paid", page.texts.get(0));
        // The delivery thread is compared with the main looper's thread. The assertion also
        // expects a send on OBSERVER_TEXT to reach a listener registered on SHOW_TEXT.
        assertSame(Looper.getMainLooper().getThread(), page.threads.get(0));
    }

    @Test
    public void listenerRegisteredTwiceIsCalledOnce() {
        Recorder a = new Recorder();
        register(EventType.SHOW_TEXT, a);
        // The same listener is registered twice; the assertion below expects one delivery, not
        // two.
        register(EventType.SHOW_TEXT, a);
        MessageManager.getInstance().send(EventType.SHOW_TEXT, text("x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.texts.size());
    }

    /** A listener that unregisters itself while a dispatch runs must not make the next one skipped. */
    @Test
    public void unregisterDuringDispatchKeepsNextListener() {
        final Recorder second = new Recorder();
        TextListener first = new TextListener() {
            @Override
            public void onText(String text) {
                // Removes itself from within the dispatch that is calling it, which changes the
                // listener list while it is being walked.
                MessageManager.getInstance().unregister(EventType.SHOW_TEXT, this);
            }
        };
        register(EventType.SHOW_TEXT, first);
        register(EventType.SHOW_TEXT, second);
        MessageManager.getInstance().send(EventType.SHOW_TEXT, text("y"));
        shadowOf(Looper.getMainLooper()).idle();
        // second must still get exactly one text after first has dropped out ahead of it.
        assertEquals(1, second.texts.size());
    }

    /** sendSync from a worker returns only after the main thread has run the task. */
    @Test
    public void sendSyncWaitsForMainThread() throws Exception {
        final Recorder a = new Recorder();
        register(EventType.SHOW_TEXT, a);
        final AtomicBoolean deliveredBeforeReturn = new AtomicBoolean();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().sendSync(EventType.SHOW_TEXT, text("sync"));
                // Checked on the worker right after sendSync returns, so it records whether the
                // main thread had already delivered.
                deliveredBeforeReturn.set(a.texts.size() == 1);
            }
        });
        worker.start();
        // The worker blocks inside sendSync until the main thread runs the task, and on the paused
        // looper that only happens when it is idled. The loop therefore idles the looper and joins
        // for at most 10 ms in turn, until the worker ends.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertTrue(deliveredBeforeReturn.get());
    }

    @Test
    public void cancelledDelayedTaskDoesNotRun() {
        final AtomicBoolean ran = new AtomicBoolean();
        MessageManager.DelayedMessageTask task = new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                ran.set(true);
            }
        };
        MessageManager.getInstance().postDelayed(1000, task);
        MessageManager.getInstance().cancel(task);
        // Advances the clock 2 s, past the 1000 ms delay, so the task would have run had cancel
        // not removed it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(ran.get());
    }
}
