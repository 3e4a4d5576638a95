/*
 * Smooths spectrum values as a ring, so the first and last points blend with each other across the
 * wrap. Neighbours are weighted around each point.
 */
package cn.zenrevik.ui.spectrum;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SpectrumSmoother {

    /**
     * 按 1,2,3,5,3,2,1 的权重对环形数据做平滑，少于7个点时原样复制
     */
    public static void smooth(double[] input, double[] output, int maxIndex) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[856] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{input, output, maxIndex}, null, 6853).isSupported) {
            return;
        }
        // With 0 to 6 points the first maxIndex values are copied unchanged; 0 copies nothing.
        if (maxIndex < 7) {
            for (int index = 0; index <= maxIndex - 1; index++) {
                output[index] = input[index];
            }
        } else {
            // The weights sum to 17, so a flat input stays flat. Input all 1 except input[0] = 18
            // gives output[0] = (1+2+3+90+3+2+1)/17 = 6. Each output reads only from input, so the
            // two arrays must differ.
            for (int index = 0; index < maxIndex; index++) {
                output[wrapIndex(index, maxIndex)] =
                        (input[wrapIndex(index - 3, maxIndex)]+
                                input[wrapIndex(index - 2, maxIndex)] * 2
                                + input[wrapIndex(index - 1, maxIndex)] * 3
                                + input[wrapIndex(index, maxIndex)] * 5
                                + input[wrapIndex(index + 1, maxIndex)] * 3
                                + input[wrapIndex(index + 2, maxIndex)] * 2 + input[wrapIndex(index + 3, maxIndex)])
                                / 17;
            }
        }
    }

    /**
     * Wraps offsets of -size through 2*size-1 into range, enough for the ±3 offsets used above
     * with size ≥ 7. With size 10, -2 becomes 8 and 12 becomes 2.
     */
    private static int wrapIndex(int index, int size) {
        if (index < 0) {
            return index + size;
        } else {
            return index % size;
        }
    }
}
