package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import cn.zenrevik.ui.spectrum.drawtask.CircleDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

/**
 * Runs a SpectrumView's draw task on the render looper: waits for the first layout, tells the
 * listener it is ready, then computes one frame from the latest FFT levels about every 33 ms and
 * waits until the view has drawn it. Drawing happens in draw, on the UI thread.
 */
public class SpectrumRenderer extends Handler {
    /** Told once the view is laid out and the renderer can start. */
    public interface FrameListener {
        void onReady(SpectrumController controller);
    }

    private static final int MSG_PREPARE = 1;
    private static final int MSG_FRAME = 2;
    private static final long FRAME_MS = 33;

    private final SpectrumController controller;
    /** Guards task, bins and the task's shapes between the render and the UI thread. */
    private final Object lock = new Object();
    private SpectrumConfig config;
    private SpectrumDrawTask task;
    private FrameListener listener;
    /** Levels of the last FFT frame; the task clears them as it draws them. */
    private double[] bins;
    private Bitmap bitmap;
    private boolean colorBackground;
    private boolean layoutDirty = true;
    private boolean colorDirty;
    private volatile boolean stopped;
    private volatile boolean paused;

    public SpectrumRenderer(Looper looper, SpectrumController controller) {
        super(looper);
        this.controller = controller;
    }

    public void setConfig(SpectrumConfig config) {
        this.config = config;
    }

    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setDrawTask(SpectrumDrawTask drawTask) {
        if (drawTask != null && !drawTask.isAvailable()) {
            drawTask = new CircleDrawTask();
        }
        synchronized (lock) {
            task = drawTask;
            if (task != null) {
                task.setConfig(config);
                task.setPaused(paused);
            }
            layoutDirty = true;
            colorDirty = true;
        }
    }

    /** Waits for the first layout, then calls the listener. */
    public void prepare() {
        stopped = false;
        removeMessages(MSG_PREPARE);
        sendEmptyMessage(MSG_PREPARE);
    }

    public void start() {
        stopped = false;
        removeMessages(MSG_FRAME);
        sendEmptyMessage(MSG_FRAME);
    }

    public void pause() {
        paused = true;
        SpectrumDrawTask t = task;
        if (t != null) {
            t.setPaused(true);
        }
    }

    public void resume() {
        paused = false;
        SpectrumDrawTask t = task;
        if (t != null) {
            t.setPaused(false);
        }
    }

    /** Stops the frames; the view quits the looper. */
    public void quit() {
        stopped = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Drops the task, the cover and the levels. */
    public void release() {
        synchronized (lock) {
            task = null;
            bitmap = null;
            bins = null;
        }
    }

    public void setBitmap(Bitmap bitmap, boolean isColorBackground) {
        synchronized (lock) {
            this.bitmap = bitmap;
            this.colorBackground = isColorBackground;
            colorDirty = true;
        }
    }

    public void setScale(float scale) {
        SpectrumDrawTask t = task;
        if (t != null) {
            t.updateScale(scale);
        }
    }

    public void setSize(int width, int height) {
        synchronized (lock) {
            if (config != null) {
                config.setSize(width, height);
            }
            layoutDirty = true;
        }
    }

    /** Keeps a copy of the levels for the next frame; null is ignored. */
    public void setSpectrumData(double[] data) {
        if (data == null) {
            return;
        }
        synchronized (lock) {
            bins = data.clone();
        }
    }

    /** Draws the task's last frame; called from the view's onDraw. */
    public void draw(Canvas canvas) {
        synchronized (lock) {
            if (task != null && config != null && config.getHeight() > 0) {
                task.draw(canvas);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (stopped) {
            return;
        }
        switch (msg.what) {
            case MSG_PREPARE:
                if (controller.isLayoutReady()) {
                    FrameListener l = listener;
                    if (l != null) {
                        l.onReady(controller);
                    }
                } else {
                    sendEmptyMessageDelayed(MSG_PREPARE, FRAME_MS);
                }
                break;
            case MSG_FRAME:
                long begin = SystemClock.uptimeMillis();
                renderFrame();
                controller.waitForFrame();
                if (!stopped) {
                    long spent = SystemClock.uptimeMillis() - begin;
                    sendEmptyMessageDelayed(MSG_FRAME, Math.max(0, FRAME_MS - spent));
                }
                break;
            default:
                break;
        }
    }

    /** Lays the task out when the size or task changed, applies the cover colour, runs a frame. */
    void renderFrame() {
        synchronized (lock) {
            SpectrumDrawTask t = task;
            if (t == null || config == null || config.getHeight() <= 0) {
                return;
            }
            if (layoutDirty || config.isSizeChanged()) {
                t.adjustScale();
                t.reset();
                config.clearSizeChanged();
                layoutDirty = false;
            }
            if (colorDirty) {
                int color = colorBackground ? SpectrumDrawTask.DEFAULT_COLOR : t.extractColor(bitmap);
                t.setColor(color);
                t.applyColor(color);
                colorDirty = false;
            }
            t.nextFrame(bins);
        }
    }
}
