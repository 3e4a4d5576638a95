/*
 * Stand-in for android-stackblur (com.enrique.stackblur), which no registry serves: its Java
 * blur, the one member the app calls, done with the same box blur as NativeBlurProcess.
 */
package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps in Java.
 */
public class JavaBlurProcess {

    /**
     * A blurred copy of the bitmap; radius is in pixels.
     */
    public Bitmap blur(Bitmap original, float radius) {
        return NativeBlurProcess.blur(original, radius);
    }
}
