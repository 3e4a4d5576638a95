/*
 * Holds parsed GIF state: canvas size, color table, the frame list and current frame, plus
 * disposal and transparency values. The fields are package-private, so only code in app.image.gif
 * writes them.
 */
package app.image.gif;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class GifHeader {

    int width;
    int height;


    @ColorInt
    int[] colorTable = null;

    int blockSize;
    /**
     * getFrameCount reads this counter, not frames.size(), so the two can differ.
     */
    int frameCount = 0;
    GifFrame currentFrame;
    final List<GifFrame> frames=new ArrayList<>();
    int   frameIndex=0;

    /**
     * Returns the height of the GIF file.
     */
    public int getHeight() {
        return height;
    }
    public int getFrameCount() {
        return frameCount;
    }
    public int getFrameIndex() {
        return frameIndex;
    }
    public int getWidth() {
        return width;
    }
    boolean hasLocalColorTable;
    int     transparentIndex;
    int     disposalMethod;

    int            previousDisposal;
    @ColorInt int backgroundColor;
}
