/*
 * Runs periodic callbacks on the calling thread's Android Handler: each thread gets one
 * TimerHandler, which wakes every 50 ms and fires each registered timer when its interval is up.
 * start registers the timer with that handler. tickAll counts down each entry and calls
 * KwTimer.tick, which may unregister the timer after a set number of ticks. Removed timers are
 * only marked and are dropped on a later pass. After 200 idle passes the handler stops
 * rescheduling and discards its per-thread instance.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.log.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于 Handler 的周期定时器，以 50 毫秒为步长驱动
 */
public final class KwTimer {
    private TimerListener listener;
    private boolean running;
    private int intervalMs;
    /**
     * Set by start; before the first start it is 0, so getElapsedTime returns the raw current
     * time.
     */
    private long startTime;
    // 剩余执行次数，不大于 0 时不自动停止
    private int remainingCount = -1;
    // 当前已经执行次数
    private int tickCount;


    public interface TimerListener {
        void onTick(KwTimer timer);
    }

    public KwTimer(TimerListener listener) {
        this.listener = listener;
        Thread.currentThread().getId();
    }

    /**
     * 获得 KwTimer 开始运行到现在的间隔时长(毫秒).
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs with no tick limit, because -1 disables the automatic stop.
     */
    public void start(int intervalMs) {
        start(intervalMs, -1);
    }

    /**
     * A call while running is ignored, so changing the interval needs stop first. Must run on a
     * thread with a Looper, because the per-thread Handler is created here.
     */
    public void start(int intervalMs, int count){
        if(running) return;
        this.intervalMs = intervalMs;
        startTime = System.currentTimeMillis();
        remainingCount = count;
        tickCount = 0;
        TimerHandler.register(this);
        LogManager.info("KwTimer", "start");
    }

    /**
     * With directly false, exceptions from start, such as creating the Handler on a thread without
     * a Looper, are logged instead of thrown.
     */
    public void startSafely(int intervalMs, boolean directly) {
        if(!directly) {
            try {
                start(intervalMs, -1);
            } catch (Exception ex) {
                LogManager.warn("KwTimer", "start fail message:"+ex.getMessage());
            }
        } else {
            start(intervalMs, -1);
        }
    }

    /**
     * With count 3, the third tick drops remainingCount to 0 and unregisters; the listener is
     * still called for that last tick.
     */
    private void tick(){
        if (remainingCount > 0) {
            remainingCount--;
            if(remainingCount == 0){
                LogManager.info("KwTimer", "auto stop");
                TimerHandler.unregister(this);
            }
        }
        tickCount++;
        if(listener != null){
            listener.onTick(this);
        }
    }

    /**
     * The handler is looked up for the current thread, so only a call from the thread that started
     * the timer finds its entry.
     */
    public void stop(){
        if(!running) return;
        LogManager.info("KwTimer", "stop");
        TimerHandler.unregister(this);
    }

    private static class TimerHandler extends Handler {
        /**
         * Static and synchronized, so it is shared by every thread's handler. It holds the wall
         * time of each timer's last tick.
         */
        private static final Map<KwTimer, Long> lastTickTimes = Collections.synchronizedMap(new HashMap<KwTimer, Long>());
        private int idleCount;
        private boolean handlerScheduled;
        private ArrayList<TimerEntry> entries = new ArrayList<TimerEntry>();
        private int timerCount;

        private TimerHandler() {
        }

        private void addTimer(KwTimer timer) {
            timer.running = true;
            TimerEntry e = new TimerEntry();
            e.timer = timer;
            e.intervalMs = timer.intervalMs;
            e.remainingMs = timer.intervalMs;
            lastTickTimes.put(timer, Long.valueOf(System.currentTimeMillis()));
            entries.add(e);
            ++timerCount;
            idleCount = 0;
            LogManager.info("KwTimer", "add timer,total:"+timerCount);
            // Stops a second message chain from starting when a handler already has one running.
            if (!handlerScheduled) {
                handlerScheduled = true;
                sendEmptyMessageDelayed(1001, STEP_MS);
            }
        }

        /**
         * The entry is only cleared, not removed; tickAll finds it has no timer, removes it and
         * decrements timerCount.
         */
        private void removeTimer(KwTimer timer) {
            LogManager.info("KwTimer", "remove timer,total:"+(timerCount-1));
            timer.running = false;
            ArrayList<TimerEntry> tmp = new ArrayList<TimerEntry>(entries);
            for(TimerEntry e : tmp){
                if (e.timer == timer) {
                    e.timer = null;
                    lastTickTimes.remove(timer);
                    break;
                }
            }
        }
        /**
         * Iterates over a copy, so removing entries and unregistering from inside tick do not
         * disturb the loop.
         */
        private void tickAll(){
            ArrayList<TimerEntry> tmp = new ArrayList<TimerEntry>(entries);
            for (TimerEntry e : tmp) {
                // A timer fires once its countdown is within 25 ms of zero, once a full interval
                // of wall time has passed, or when the clock has not moved forward. For example,
                // 120 ms counts 70, then 20, and fires on the second step.
                e.remainingMs -= STEP_MS;
                long now = System.currentTimeMillis();
                long lastTime = 0;
                if (lastTickTimes.containsKey(e.timer)) {
                    try {
                        lastTime = lastTickTimes.get(e.timer).longValue();
                    } catch (Exception ex) {
                    }
                }
                // 剩余时间到期、距上次触发已满一个间隔或时钟回拨时触发
                if (e.remainingMs <= 25 || now - lastTime >= e.intervalMs || now - lastTime <= 0L) {
                    if (e.timer != null) {
                        e.remainingMs = e.intervalMs;
                        lastTickTimes.remove(e.timer);
                        lastTickTimes.put(e.timer, Long.valueOf(System.currentTimeMillis()));
                        e.timer.tick();
                    } else {
                        // A cleared entry has no recorded time, so lastTime stays 0 and it is
                        // removed on its first pass.
                        entries.remove(e);
                        --timerCount;
                    }
                }
            }

        }

        /**
         * One handler per thread, bound to that thread's Looper by Handler's no-argument
         * constructor.
         */
        private static TimerHandler getInstance() {
            if(instance == null){
                instance = new ThreadLocal<>();
            }
            TimerHandler handler = instance.get();
            if(handler == null){
                handler = new TimerHandler();
                instance.set(handler);
            }
            return handler;
        }

        public static void register(KwTimer timer) {
            getInstance().addTimer(timer);
        }

        public static void unregister(KwTimer timer) {
            getInstance().removeTimer(timer);
        }

        static final int STEP_MS = 50;
        private static ThreadLocal<TimerHandler> instance;
        static final int MSG_DEFAULT_PERIOD = 1001;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DEFAULT_PERIOD) {
                tickAll();
                if (timerCount > 0) {
                    sendEmptyMessageDelayed(MSG_DEFAULT_PERIOD, STEP_MS);
                } else if (idleCount < 200) {
                    sendEmptyMessageDelayed(MSG_DEFAULT_PERIOD, STEP_MS);
                    ++idleCount;
                } else {
                    handlerScheduled = false;
                    entries.clear();
                    instance.remove();
                    LogManager.info("KwTimer", "KwTimer threadLocal removed");
                }
            }
        }

        private static class TimerEntry {
            public KwTimer timer;
            public int remainingMs;
            public int intervalMs;
        }
    }

}
