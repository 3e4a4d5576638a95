/*
 * Dispatches callbacks to every listener registered under a MessageTarget id, running them on the
 * Handler supplied by the application object. register and unregister keep a static map from each
 * id to an ordered listener list, and a MessageTask carries its target and runs handle() once per
 * listener, with current set to that listener. send and sendDelayed queue the task, while sendSync
 * runs it inline on the handler thread or blocks the caller until it has run there. MessageStack
 * tracks every running dispatch, so listeners added or removed mid-dispatch keep the loop index
 * correct.
 */
package app.message;

import android.os.Handler;

import base.BaseView;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息回调控制器。<br>
 * 该类支持按监听器的类型来区分回调和广播。使用方法如下:
 * <ul>
 * <li>创建一个继承BaseView的接口{@code A}，在接口中定义需要的可以回调的方法。
 * <li>创建一个MessageTarget的实例，{@code MessageTarget target}
 * <li>实现A接口的监听器需要调用{@link #register(MessageTarget, BaseView)}注册。
 * <li>使用{@link #send(MessageTarget, MessageTask)}或{@link #sendSync(MessageTarget, MessageTask)}向
 *     接口A的所有实现发送消息，使用前者时消息将会在队列中等待到下一个Loop，使用后者时会同步执行。
 * </ul>
 */
public final class MessageManager {
    private static MessageManager instance;
    private static final Object lock = new Object();

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        // The instance is created lazily, and the lock is checked twice so that concurrent first
        // callers share one instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    // 暂停通知
    private static boolean paused = false;
    /**
     * Maps each target id to its listeners in registration order; dispatch walks these lists by
     * index, so registration order sets call order.
     */
    private static Map<Integer, ArrayList<BaseView>> pending = new HashMap<Integer, ArrayList<BaseView>>();

    /**
     * Every send and post variant goes through this Handler, so all callbacks run on its looper
     * thread.
     */
    private Handler getHandler() {
        return BaseKuwoApp.getInstance().getMainHandler();
    }

    /**
     * 将监听器注册到目标，以接收来自该目标的消息。
     *
     * @param target   注册消息目标
     * @param listener 注册监听器
     */
    public synchronized void register(MessageTarget target, BaseView listener) {
        // A list is created on the first registration for an id and stays in the map even after it
        // empties.
        ArrayList<BaseView> list = pending.get(target.getId());
        if (list == null) {
            list = new ArrayList<BaseView>();
            pending.put(target.getId(), list);
        }
        // A duplicate registration is ignored, so a listener gets one call per message; a new
        // listener is appended, and increaseCount lets a dispatch already running for this id
        // reach it.
        if (!list.contains(listener)) {
            list.add(listener);
            MessageStack.increaseCount(target.getId());
        }
    }

    /**
     * 解除监听器注册。
     *
     * @param target   解除注册的消息目标
     * @param listener 解除注册的监听器
     */
    public synchronized void unregister(MessageTarget target, BaseView listener) {

        ArrayList<BaseView> list = pending.get(target.getId());
        if (list == null) {
            return;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            BaseView mcl = list.get(i);
            // The removed index i goes to decreaseCount so that running frames shift back. For
            // example, with a dispatch at position 2 of 5, removing index 1 gives count 4 and
            // position 1, and the loop's increment then lands on the listener that was at index 3.
            if (mcl == listener) {
                list.remove(listener);
                MessageStack.decreaseCount(target.getId(), i);
                return;
            }
        }
    }

    /**
     * 清除之前提交过的延迟消息任务。
     *
     * @param future 之前提交的任务
     */
    public void cancel(DelayedMessageTask future) {
        // This removes only posts that are still queued; a task that is already running is not
        // stopped.
        Handler handler = getHandler();
        if (null != handler) {
            handler.removeCallbacks(future);
        }
    }

    /**
     * 在目标上的所有监听器执行该方法。
     *
     * @param target 目标对象。
     * @param task   要回调的方法。
     * @param <T>    监听器的类型。
     */
    public <T extends BaseView> void sendSync(MessageTarget target, MessageTask<T> task) {
        // While the app is exiting, the message is dropped silently and no listener runs.
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        // run() reads target to choose the listener list, so target must be set before the task
        // executes.
        task.target = target;
        runSync(getHandler(), task);
    }

    /**
     * Runs a listener-free task synchronously; the final run() of that task calls wakeWaiter, so
     * the blocked caller resumes.
     */
    public void postSync(DelayedMessageTask task) {
        runSync(getHandler(), task);
    }

    // 在handler所在线程上直接执行；在其他线程上则投递任务并等待执行完成
    public <T extends BaseView> void runSync(Handler handler, MessageTask<T> task) {
        long ts = System.currentTimeMillis();
        // Posting and then waiting on the looper's own thread would block the very thread that
        // must run the task, so in that case it runs inline.
        if (handler.getLooper().getThread().getId() == Thread.currentThread().getId()) {
            task.run();
        } else {
            // This is set before posting because wakeWaiter only notifies when waiting is true.
            task.waiting = true;
            try {
                synchronized (task) {
                    // Posting while holding the task's monitor means the handler thread cannot
                    // notify until wait() has released the monitor, so the wake-up is not lost.
                    handler.post(task);
                    task.wait();
                }
                task.waiting = false;
            } catch (InterruptedException e) {
                task.waiting = false;
                // On interrupt, the caller returns before the task has finished and the interrupt
                // flag is restored.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        long d = System.currentTimeMillis() - ts;
        // Only main-thread callers are checked: 200 ms on the main thread logs a warning, while
        // 200 ms on a worker thread logs nothing.
        if (d > 150 && Thread.currentThread().getId() == BaseKuwoApp.getInstance().getMainThreadId()) {
            LogManager.warn("MessageManager", "同步消息执行超时，time=" + d);
        }
    }

    /**
     * 在目标上的所有监听器上执行该方法。
     *
     * @param task 要回调的方法。
     * @param <T>  监听器的类型。
     */
    public <T extends BaseView> void send(MessageTarget target, MessageTask<T> task) {
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        task.target = target;
        // A zero delay still queues the task behind messages already on the Handler, even when
        // called on that Handler's thread.
        dispatchDelayed(getHandler(), 0, task);
    }

    /**
     * 延迟delay毫秒后在目标上的所有监听器上执行该方法。
     *
     * @param target 目标对象。
     * @param delay  延迟毫秒数。
     * @param task   要回调的方法。
     * @param <T>    监听器的类型。
     */
    public <T extends BaseView> void sendDelayed(MessageTarget target, int delay, MessageTask<T> task) {
        if (BaseKuwoApp.getInstance().isExiting()) {
            return;
        }
        task.target = target;
        dispatchDelayed(getHandler(), delay, task);
    }

    /**
     * 延迟delay毫秒后在应用的Handler上下文中执行该任务。
     *
     * @param delay 延迟的毫秒数
     * @param task  任务。
     */
    public void postDelayed(int delay, DelayedMessageTask task) {
        // After delay milliseconds, handle() runs once without reaching any listener.
        dispatchDelayed(getHandler(), delay, task);
    }

    /**
     * 在应用的Handler上下文中执行该任务。
     *
     * @param task 任务。
     */
    public void post(DelayedMessageTask task) {
        // The task is queued with zero delay, so this returns before the task runs.
        dispatch(getHandler(), task);
    }

    /**
     * 在指定Handler上下文中延迟delay毫秒执行该方法。
     *
     * @param handler 执行上下文。
     * @param delay   延迟毫秒数。
     * @param task    消息任务。
     * @param <T>     消息回调所处的监听器类型。
     */
    public <T extends BaseView> void dispatchDelayed(Handler handler, int delay, MessageTask<T> task) {
        // Every asynchronous path ends here, and cancel can remove what this posts as long as it
        // has not started.
        handler.postDelayed(task, delay);
    }

    /**
     * 在指定Handler上下文中执行该方法。
     *
     * @param handler 执行上下文。
     * @param task    延迟任务
     */
    public void dispatch(Handler handler, DelayedMessageTask task) {
        dispatchDelayed(handler, 0, task);
    }

    /**
     * 不分发给监听器的任务。调用run()时先执行handle()，再唤醒等待的线程。
     */
    public abstract static class DelayedMessageTask extends MessageTask<BaseView> {
        /**
         * Set by the one-argument constructor; it stays zero with the no-argument one.
         */
        protected int delay;

        public DelayedMessageTask() {
        }

        public DelayedMessageTask(int delay) {
            this();
            this.delay = delay;
        }

        /**
         * Being final, this stops subclasses from dispatching to listeners; handle() runs once per
         * run, then a blocked postSync caller is woken.
         */
        @Override
        public final void run() {
            handle();
            wakeWaiter();
        }
    }

    public abstract static class MessageTask<T extends BaseView> implements Runnable {
        /**
         * Holds the listener being handled, cast unchecked to T; it is null outside a dispatch
         * loop.
         */
        protected T current;
        /**
         * The send methods overwrite this default with their target argument before the task runs.
         */
        public MessageTarget target = MessageTarget.DEFAULT_TARGET;
        /**
         * True while a caller blocks in runSync on this task; wakeWaiter notifies only in that
         * case.
         */
        public boolean waiting = false;

        protected final void wakeWaiter() {
            if (waiting) {
                synchronized (this) {
                    this.notify();
                }
            }
        }

        @Override
        public void run() {
            // When paused, no listener runs, but the waiter is still woken below, so a sendSync
            // caller does not hang.
            if (!paused) {
                int id = target.getId();
                ArrayList<BaseView> list = pending.get(id);
                if (list != null) {
                    // The frame starts at position 0 with the current list size, and register and
                    // unregister on this id update it while the loop runs.
                    MessageStack.MessageFrame frame = MessageStack.push(id, list.size());
                    while (frame.position < frame.count) {
                        BaseView listener = null;
                        try {
                            // If the list has shrunk past the frame's position, listener stays
                            // null and a warning is logged instead of a call.
                            listener = list.get(frame.position);
                        } catch (IndexOutOfBoundsException e) {
                        }
                        // The unchecked cast cannot fail here, so a listener of another type fails
                        // only inside handle(), where the catch skips it.
                        current = (T) listener;
                        if (null != listener) {
                            try {
                                handle();
                            } catch (ClassCastException e) {
                                // Listeners of several kinds share a target (the EventType
                                // aliases); one of another kind than the task's is skipped.
                                LogManager.warn("MessageManager", "processNotifyID " + id + " skips " + listener.getClass().getName());
                            }
                        } else {
                            LogManager.warn("MessageManager", "processNotifyID " + id + " total: " + frame.count + " pos: " + frame.position + " is null");
                        }
                        // Incrementing after the call keeps the index right even when
                        // decreaseCount moved position back because of a removal at or before it.
                        frame.position++;
                    }
                    current = null;
                    // Pairs with push above, which frees the frame for reuse by the next dispatch.
                    MessageStack.pop();
                }
            }
            // This also runs when the target has no listeners, so a blocked sendSync caller
            // resumes.
            wakeWaiter();
        }

        /**
         * Called once per listener during dispatch, or once per run for a DelayedMessageTask.
         */
        public abstract void handle();
    }
}
