/*
 * Measures frame intervals by posting a Choreographer callback that re-posts itself on every
 * frame. Each time, it passes the nanoseconds since the previous frame to the listener. start()
 * begins the chain and stop() removes the pending callback, which ends it. Below API 16 every
 * method does nothing.
 */
package core;

import android.os.Build;
import android.view.Choreographer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 屏幕帧率监听类，用于监听帧率（不少于 API 16）
 */
public final class FpsMonitor {

    /**
     * 编舞者
     */
    private Choreographer choreographer;
    /**
     * 最后一帧的纳秒时间，用于计算帧间隔时间
     */
    private long lastFrameNanos;
    /**
     * 帧数回调
     */
    private Choreographer.FrameCallback fpsMeasuringCallback;

    /**
     * @param listener 回调
     */
    public FpsMonitor(final Function1<Long, Unit> listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            choreographer = Choreographer.getInstance();
            fpsMeasuringCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // Choreographer callbacks fire once, so re-registering here keeps measurement
                    // going on each following frame.
                    choreographer.postFrameCallback(fpsMeasuringCallback);
                    // After start(), the first interval is measured from the nanoTime stored
                    // there. Math.abs keeps the value non-negative when that time is later than
                    // the frame timestamp. Example: 16,666,667 ns is about 60 fps.
                    long interval = frameTimeNanos - lastFrameNanos;
                    listener.invoke(Math.abs(interval)); // 帧间隔
                    lastFrameNanos = frameTimeNanos;
                }
            };
        }
    }

    /**
     * 开始监听
     */
    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing before posting stops repeated start() calls from queuing the callback twice
            // per frame.
            choreographer.removeFrameCallback(fpsMeasuringCallback);
            choreographer.postFrameCallback(fpsMeasuringCallback);
            lastFrameNanos = System.nanoTime();
        }
    }

    /**
     * 结束监听
     */
    public void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            choreographer.removeFrameCallback(fpsMeasuringCallback);
        }
    }
}
