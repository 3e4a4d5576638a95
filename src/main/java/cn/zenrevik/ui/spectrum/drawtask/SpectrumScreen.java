package cn.zenrevik.ui.spectrum.drawtask;

import cn.zenrevik.ui.spectrum.SpectrumConfig;

/**
 * Centre and radii of the spectrum view being drawn, shared by the draw tasks and their shapes.
 * Only one spectrum view draws at a time, so the values are static.
 */
public class SpectrumScreen {
    private static float centerX;
    private static float centerY;
    private static float radius;
    private static float nodeRadius;
    private static float maxRadius;
    private static int binCount;

    /** Takes the centre and radii from the config; nodeRadius is where shapes start. */
    public static void update(SpectrumConfig config, float nodeRadius) {
        SpectrumScreen.centerX = config.getHalfWidth();
        SpectrumScreen.centerY = config.getHalfHeight();
        SpectrumScreen.radius = config.getCoverRadius();
        SpectrumScreen.maxRadius = config.getOuterRadius();
        SpectrumScreen.nodeRadius = nodeRadius;
    }

    public static void setBinCount(int binCount) {
        SpectrumScreen.binCount = binCount;
    }

    public static float getCenterX() {
        return centerX;
    }

    public static float getCenterY() {
        return centerY;
    }

    /** The cover radius, around which the rings sit. */
    public static float getRadius() {
        return radius;
    }

    public static float getNodeRadius() {
        return nodeRadius;
    }

    /** Half the shorter side: nothing is drawn beyond it. */
    public static float getMaxRadius() {
        return maxRadius;
    }

    /** Bins in the last frame; 0 while no data has arrived. */
    public static int getBinCount() {
        return binCount;
    }
}
