package cn.zenrevik.kwmusiccar.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the round cover views of the play controls together while music plays: one angle shared
 * by every registered view (CircleProgressView draws at it), advanced on the main thread.
 */
public class ImageViewUtils {
    /** Ids handed to the registered views. */
    public static long idCounter = 0;
    /** The angle every registered cover is drawn at, in degrees. */
    public static float rotateAngle = 0f;

    private static final long FRAME_MS = 50;
    /** Degrees per frame: one turn in 18 seconds. */
    private static final float STEP = 1f;
    private static final Map<Long, WeakReference<View>> views = new LinkedHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean rotating;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!rotating) {
                return;
            }
            rotateAngle = (rotateAngle + STEP) % 360f;
            for (Iterator<WeakReference<View>> it = views.values().iterator(); it.hasNext(); ) {
                View view = it.next().get();
                if (view == null) {
                    it.remove();
                } else {
                    view.invalidate();
                }
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public static void register(Long id, View view) {
        views.put(id, new WeakReference<>(view));
    }

    /** Starts or stops the turning; a stopped cover keeps its angle. */
    public static void setRotating(boolean rotate) {
        if (rotate == rotating) {
            return;
        }
        rotating = rotate;
        handler.removeCallbacks(tick);
        if (rotate) {
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    /** A cover view goes away: it is no longer turned. */
    public static void release(View view) {
        for (Iterator<WeakReference<View>> it = views.values().iterator(); it.hasNext(); ) {
            View registered = it.next().get();
            if (registered == null || registered == view) {
                it.remove();
            }
        }
    }

    public static void clear(View view) {
        release(view);
    }
}
