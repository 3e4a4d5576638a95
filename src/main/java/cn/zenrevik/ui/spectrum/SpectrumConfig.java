/*
 * Holds the size, cover and style settings for a spectrum display. It derives radii and alpha from
 * them and picks the draw task for the current styleId. setSize records the view size and flags
 * height changes for the caller to poll and clear. setCoverSize then clamps the cover to fit that
 * size, so size should be set before the cover. Each setter first lets SwordProxy handle the call
 * when a SwordSwitches bit is set.
 */
package cn.zenrevik.ui.spectrum;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.RadialBarSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.RadialDotSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.RadialSpectrumTask2;
import cn.zenrevik.ui.spectrum.drawtask.LineSpectrumTask;
import cn.zenrevik.ui.spectrum.drawtask.CircleSpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.RingSpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.VinylSpectrumDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.SparkDrawTask;
import cn.zenrevik.ui.spectrum.drawtask.GradientLineTask;
import cn.zenrevik.ui.spectrum.drawtask.ColorPaletteTask;
import cn.zenrevik.ui.spectrum.drawtask.CircleDrawTask;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SpectrumConfig {
    /**边缘*/
    public static final int EDGE_PADDING = DensityUtils.dipToPx(7.0F);

    private String theme;
    private int bandCount;
    private int width;
    private int height;
    private int maxHeight;
    private int coverSize;
    private String styleId;
    /**
     * Defaults to 1, so getAlpha returns fully opaque until the scale changes.
     */
    private float scale = 1;
    private int userCoverSize;
    private boolean sizeChanged = false;

    public float getHalfWidth() {
        return width / 2f;
    }

    public float getHalfHeight() {
        return height / 2f;
    }


    public int getAlpha() {
        // A scale at or near zero is reset to 1 here, so it yields 255 rather than a transparent
        // 0. A scale of 0.5 gives (int) 127.5 = 127.
        if (scale <= 0.00001f) {
            scale = 1f;
        }
        return (int) (255f * scale);
    }

    public int getBandCount() {
        return bandCount;
    }

    /**
     * 内侧半径
     */
    public float getInnerRadius() {
        // Uses the shorter side minus the cover size, halved. With width 400, height 300 and
        // coverSize 200 this gives (300 - 200) / 2 = 50.
        return (width < height ? width - coverSize : height - coverSize) / 2f;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * 获取封面半径
     */
    public float getCoverRadius() {
        return coverSize / 2f;
    }

    public int getCoverSize() {
        return coverSize;
    }

    public SpectrumDrawTask createDrawTask() {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy reports the call as supported, its result
        // replaces the switch below.
        if (switches1 != null && (switches1[857] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6864);
            if (result.isSupported) {
                return (SpectrumDrawTask) result.result;
            }
        }
        // Each call builds a new task. Unknown ids fall back to CircleDrawTask. A null styleId
        // throws NullPointerException, because Java's String switch dereferences it, so setStyleId
        // must run first.
        switch (styleId) {
            case "pdfmdx11":
                return new RadialSpectrumTask2();
            case "pdfmdx12":
                return new RadialBarSpectrumTask();
            case "pdfmdx13":
                return new RadialDotSpectrumTask();
            case "pdfmdx14":
                return new LineSpectrumTask();
            case "pdfmdx15":
                return new CircleSpectrumDrawTask();
            case "pdfmdx16":
                return new RingSpectrumDrawTask();
            case "pdfmdx17":
                return new SparkDrawTask();
            case "pdfmdx18":
                return new VinylSpectrumDrawTask();
            case "10000":
                return new GradientLineTask();
            case "10001":
                return new ColorPaletteTask();
            default:
                return new CircleDrawTask();
        }
    }

    /**
     * 外侧半径
     */
    public float getOuterRadius() {
        // Half the shorter side, so a 400x300 view gives 150.
        return (width > height ? height : width) / 2f;
    }

    public String getStyleId() {
        return styleId;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Set only by setSize when the height changes; it stays true until clearSizeChanged is called.
     */
    public boolean isSizeChanged(){
        return sizeChanged;
    }

    public void clearSizeChanged(){
        sizeChanged = false;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
    }

    public void setCoverSize(int coverSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[856] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(coverSize, this, 6850).isSupported) {
            return;
        }
        // A userCoverSize of 1 or more overrides the size passed in; 0 or less means use the
        // argument.
        if (userCoverSize < 1) {
            this.coverSize = coverSize;
        } else {
            this.coverSize = userCoverSize;
        }
        // Skipped while the outer radius is 0, that is before setSize. Otherwise the cover is
        // capped at the shorter side minus EDGE_PADDING. For a 400x300 view with a 21 px padding,
        // the cap is 300 - 21 = 279.
        if (getOuterRadius() > 0 && this.coverSize > getOuterRadius() * 2 - EDGE_PADDING) {
            this.coverSize = (int) (getOuterRadius() * 2 - EDGE_PADDING);
        }
        LogFacade.info("dyHeight", "最终使用封面大小coverSize:" + this.coverSize + ",用户设置大小：" + userCoverSize);
    }

    public void setSize(int w, int h) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[854] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{w, h}, this, 6838).isSupported) {
            return;
        }
        // Width is stored without raising sizeChanged; only a height change does.
        this.width = w;
        if(h!=height){
            sizeChanged = true;
            LogFacade.info("dyHeight", "控件宽:" + w + ",高：" + h);
        }
        this.height = h;
        // maxHeight only grows. After heights 600 and then 400 it stays 600.
        this.maxHeight = Math.max(maxHeight, height);
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
