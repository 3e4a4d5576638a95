/*
 * Frame-by-frame GIF decoder contract. Callers step with advance and fetch a rendered frame with
 * getNextFrame, which may return null, while reading the frame index, frame count and size.
 */
package app.image.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface GifDecoder {
    public abstract  int 	   getCurrentFrameIndex();
    public abstract  void 	  clear();
    public abstract  void 	  advance();
    public abstract  int 	   getFrameCount();
    public abstract  void 	  setPreferredConfig(@NonNull Bitmap.Config config);

    @NonNull
    public abstract  ByteBuffer 	   getData();


    @Nullable
    public abstract  Bitmap 	   getNextFrame();
    public abstract  void 	  reset();

    public abstract  int 	   getWidth();
    public abstract  int 	   getHeight();


    /**
     * Supplies bitmaps and int and byte arrays, and has a release method for each kind it hands
     * out, so an implementation can reuse buffers instead of allocating new ones.
     */
    interface BitmapProvider {


        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);


        @NonNull
        int[] obtainIntArray(int size);


        @NonNull
        byte[] obtainByteArray(int size);


        void releaseIntArray(@NonNull int[] array);


        void releaseBitmap(@NonNull Bitmap bitmap);


        void releaseByteArray(@NonNull byte[] bytes);
    }
}
