package statistics;

import android.view.Choreographer;

import monitor.FrameStatListener;
import xpm.monitor.FrameStatCalculator;
import xpm.monitor.FrameStatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frame monitor for list scrolls. A list reports its scroll state changes here; while it scrolls,
 * the time of every frame is taken from the Choreographer, and when it comes to rest the frame
 * times go through FrameStatCalculator and the result to every listener (MainActivity logs it).
 * Runs on the main thread, like the scroll callbacks that drive it.
 */
public final class StatisticsHelper {
    public static final StatisticsHelper INSTANCE = new StatisticsHelper();

    /** RecyclerView.SCROLL_STATE_IDLE. */
    private static final int SCROLL_STATE_IDLE = 0;

    private final List<FrameStatListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Long> frameTimes = new ArrayList<>();
    /** Scrolls shorter than this many frames are not reported. */
    private int interval = 1;
    private String location;
    private int type;
    private long lastFrameNanos;
    private boolean monitoring;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!monitoring) {
                return;
            }
            if (lastFrameNanos != 0) {
                frameTimes.add(frameTimeNanos - lastFrameNanos);
            }
            lastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    private StatisticsHelper() {
    }

    public void setInterval(int interval) {
        this.interval = Math.max(1, interval);
    }

    public void addListener(FrameStatListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameStatListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called from a list's onScrollStateChanged: any moving state starts the frame count for
     * location, the idle state ends it and reports it.
     */
    public void reportScrollState(int type, String location, int newState) {
        if (newState != SCROLL_STATE_IDLE) {
            if (!monitoring) {
                this.type = type;
                this.location = location;
                frameTimes.clear();
                lastFrameNanos = 0;
                monitoring = true;
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
            return;
        }
        if (!monitoring) {
            return;
        }
        monitoring = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (frameTimes.size() < interval || listeners.isEmpty()) {
            return;
        }
        FrameStatInfo info = FrameStatCalculator.INSTANCE.analyze(this.type, this.location, null,
                new ArrayList<>(frameTimes), "");
        for (FrameStatListener listener : listeners) {
            listener.onFrameStat(info);
        }
    }
}
