/*
 * Bridges a SpectrumRenderer to an Android View. Config, data, bitmap, scale, size and
 * pause/resume calls are forwarded to the renderer when one exists, and otherwise dropped.
 * setConfig or start creates the renderer on a Looper picked by threadMode. onDraw has the
 * renderer paint the view's canvas, then signals frameLock so a thread blocked in awaitFrame or
 * waitForFrame wakes. destroy stops and joins the render thread. Most methods first check a
 * SwordSwitches bit and return early when SwordProxy reports the call as supported.
 */
package cn.zenrevik.ui.spectrum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.LogFacade;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SpectrumView extends View implements SpectrumController {
    /**
     * Null when threadMode 1 runs rendering on the main looper.
     */
    private HandlerThread renderThread;
    private SpectrumRenderer renderer;
    private SpectrumRenderer.FrameListener listener;
    /**
     * Guards frameReady. onDraw and stopRenderThread set it through notifyFrameDone, and
     * awaitFrame consumes it.
     */
    private Object frameLock = new Object();
    private boolean frameReady;
    /**
     * Becomes true on the first onLayout and is not reset here; waitForFrame returns 0 until then.
     */
    private boolean laidOut;
    /**
     * Lets onDraw run its render path even while the view is not shown.
     */
    protected boolean drawRequested = false;
    /**
     * When true, the next onDraw clears the canvas instead of rendering, then resets the flag.
     */
    private boolean needsReset;
    /**
     * 0 is a default-priority thread, 1 the main looper, 2 urgent-display priority and 3 lowest
     * priority.
     */
    protected int threadMode = 0;

    public SpectrumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[878] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7029).isSupported) {
            return;
        }
        Thread.currentThread().getId();
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        ParticleLayout.configure(true, false);
    }

    @SuppressLint("NewApi")
    private void requestRedraw() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[888] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7106).isSupported) {
            return;
        }
        // The flag is set before posting so the coming onDraw renders even if isShown() is false.
        // On API 16+ the redraw is aligned to the next animation frame.
        drawRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    /**
     * 创建渲染
     */
    private void createRenderer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[891] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7136).isSupported) {
            return;
        }
        if (renderer == null) {
            // Reuses an existing renderer. getRenderLooper quits any earlier render thread before
            // a new one is made.
            renderer = new SpectrumRenderer(getRenderLooper(threadMode), this);
        }
    }

    private synchronized void stopRenderThread() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[885] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7086).isSupported) {
            return;
        }
        if (renderer == null) {
            return;
        }

        // The field is nulled first so awaitFrame's loop condition fails, and notifyFrameDone then
        // wakes any waiter before the thread is torn down.
        final SpectrumRenderer oldRenderer = renderer;
        renderer = null;

        notifyFrameDone();
        if (oldRenderer != null) {
            oldRenderer.quit();
        }
        HandlerThread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.quit();
            try {
                // join blocks until the render thread has exited, so no rendering outlives
                // destroy.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyFrameDone() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[893] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7148).isSupported) {
            return;
        }
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public void submitBitmap(Bitmap coverBitmap, boolean isColorBackground) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[889] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{coverBitmap, isColorBackground}, this, 7113).isSupported) {
            return;
        }
        // Copying the field into a local means a concurrent stopRenderThread cannot null it
        // between the check and the call.
        final SpectrumRenderer r = renderer;
        if (r != null) {
            r.setBitmap(coverBitmap, isColorBackground);
        }
    }

    @Override
    public boolean isLayoutReady() {
        return laidOut;
    }


    @Override
    public long waitForFrame() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[886] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7095);
            if (result.isSupported) {
                return (Long) result.result;
            }
        }
        if (!laidOut) {
            return 0;
        }
        if (!isShown()) {
            return -1;
        }
        // The result is wall-clock milliseconds spent in awaitFrame, which keeps waiting past each
        // 200 ms timeout until a frame is drawn or the renderer goes away.
        long start = System.currentTimeMillis();
        awaitFrame();
        long now = System.currentTimeMillis();
        return now - start;
    }

    public void releaseRenderer() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[894] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7158).isSupported) {
            return;
        }
        final SpectrumRenderer r = renderer;
        if (r != null) {
            r.release();
        }
    }

    public synchronized Looper getRenderLooper(int threadMode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[892] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(threadMode, this, 7140);
            if (result.isSupported) {
                return (Looper) result.result;
            }
        }
        // The old thread is quit but not joined here, unlike stopRenderThread.
        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
        }
        // 1：直接使用主线程
        if (threadMode == 1) {
            return Looper.getMainLooper();
        }

        int priority = Process.THREAD_PRIORITY_DEFAULT;
        switch (threadMode) {
            case 2:
                priority = Process.THREAD_PRIORITY_URGENT_DISPLAY;
                break;
            case 3:
                priority = Process.THREAD_PRIORITY_LOWEST;
                break;
        }
        // The name carries the numeric priority, e.g. "#-8" for urgent display.
        String name = "DFM Handler Thread #" + priority;
        renderThread = new HandlerThread(name, priority);
        renderThread.start();
        // getLooper blocks until the new thread has prepared its Looper.
        return renderThread.getLooper();
    }

    public void awaitFrame() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[892] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7143).isSupported) {
            return;
        }
        if (!isShown()) {
            return;
        }
        // The redraw is posted before waiting; the draw that follows sets frameReady.
        requestRedraw();
        synchronized (frameLock) {
            boolean interrupted = false;
            // Loops until a frame is drawn or the renderer is dropped. A timed-out wait simply
            // rechecks both conditions.
            while (!frameReady && renderer != null) {
                try {
                    frameLock.wait(200);
                    continue;
                } catch (InterruptedException e) {
                    // An interrupt is deferred only while the view is hidden and the renderer
                    // still runs. In any other case the interrupt ends the wait.
                    if (!isShown()) {
                        final SpectrumRenderer r = renderer;
                        if (r != null && !r.isStopped()) {
                            interrupted = true;
                            continue;
                        }
                    }
                }
                break;
            }
            // Consumes the signal so the next call needs a fresh frame. A frame signalled before
            // this call starts makes it return at once.
            frameReady = false;
            if (interrupted) {
                // Restores the interrupt status that was swallowed while waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void pauseRendering() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[884] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7078).isSupported) {
            return;
        }
        final SpectrumRenderer r = renderer;
        if (r != null) {
            r.pause();
            LogFacade.info("SpectrumView", "pause" + this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[893] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 7150).isSupported) {
            return;
        }
        // Hidden with no pending redraw: only the plain View draw runs, and waiters are not
        // signalled.
        if (!isShown() && !drawRequested) {
            super.onDraw(canvas);
            return;
        }
        if (needsReset) {
            /* 清空画布 */
            ParticleLayout.clearCanvas(canvas);
            needsReset = false;
        } else {
            final SpectrumRenderer r = renderer;
            if (r != null) {
                // The renderer draws onto the UI canvas on the thread running onDraw, whatever its
                // own looper is.
                r.draw(canvas);
            }
        }
        drawRequested = false;
        // 唤醒等待这一帧的线程
        notifyFrameDone();
    }

    public void setConfig(SpectrumConfig config) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[880] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(config, this, 7045).isSupported) {
            return;
        }
        // Creates the renderer if needed. It then gets config, listener and prepare, and the draw
        // task last; the draw task needs a styleId in config.
        createRenderer();
        if (renderer != null) {
            renderer.setConfig(config);
            renderer.setFrameListener(listener);
            renderer.prepare();
            renderer.setDrawTask(config.createDrawTask());

        }
    }

    @Override
    public void start() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[883] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7066).isSupported) {
            return;
        }
        SpectrumRenderer r = renderer;
        // Without a renderer, one is created without any config. Otherwise its queued callbacks
        // and messages are dropped before restarting.
        if (r == null) {
            createRenderer();
            LogFacade.info("SpectrumView", "start prepare" + this);
        } else {
            r.removeCallbacksAndMessages(null);
            LogFacade.info("SpectrumView", "removeCallbacksAndMessages" + this);
        }
        renderer.start();
    }

    public void resumeRendering() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[884] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7080).isSupported) {
            return;
        }
        SpectrumRenderer r = renderer;
        if (r != null) {
            r.resume();
            LogFacade.info("SpectrumView", "resume" + this);

        }
    }

    public void setListener(SpectrumRenderer.FrameListener listener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[882] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(listener, this, 7058).isSupported) {
            return;
        }
        // Stored so a renderer created later by setConfig also receives it.
        this.listener = listener;
        SpectrumRenderer r = renderer;
        if (r != null) {
            r.setFrameListener(listener);
        }
    }

    public void destroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[885] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 7083).isSupported) {
            return;
        }
        // Afterwards renderer is null, so the forwarding methods do nothing until setConfig or
        // start creates a new one.
        stopRenderThread();
        listener = null;
    }

    public void setScale(float scale) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[895] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(scale, this, 7163).isSupported) {
            return;
        }
        final SpectrumRenderer r = renderer;
        if (r != null) {
            r.setScale(scale);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[875] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{changed, left, top, right, bottom}, this, 7005).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // The renderer gets its size only here. Bounds 0,0,1080,600 give 1080x600, so a renderer
        // created after layout waits for the next layout pass.
        laidOut = true;
        SpectrumRenderer r = renderer;
        if (r != null) {
            r.setSize(right - left, bottom - top);
        }
    }

    public void setSpectrumData(double[] data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[890] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 7124).isSupported) {
            return;
        }
        // Data is dropped while no renderer exists.
        final SpectrumRenderer r = renderer;
        if (r != null) {
            r.setSpectrumData(data);
        }
    }
}
