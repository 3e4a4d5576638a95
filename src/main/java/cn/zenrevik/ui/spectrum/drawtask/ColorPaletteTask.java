/*
 * Derives an accent colour from the album bitmap with AndroidX Palette and applies it to the bar,
 * tick and glow paints and to a three-stop gradient. A baseColor other than DEFAULT_COLOR
 * overrides both steps, so the bitmap is not sampled at all. Extraction failures of any kind fall
 * back to DEFAULT_COLOR.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import cn.zenrevik.base.log.LogFacade;

public class ColorPaletteTask extends RadialSpectrumTask2 {

    @Override
    public void applyColor(int color) {
        // With a fixed base colour, the dark and light shades are both that colour and the passed
        // colour only tints the ticks and glow.
        if (baseColor != SpectrumDrawTask.DEFAULT_COLOR) {
            darkColor = baseColor;
            lightColor = baseColor;
        } else {
            darkColor = SpectrumDrawTask.adjustColor(color, 0.4f, 0.7f);
            lightColor = SpectrumDrawTask.adjustColor(color, 0.35f, 1.0f);
        }
        barPaint.setColor(lightColor);
        tickPaint.setColor(color);
        // 50 of 255 is about 20 percent opacity for the ticks.
        tickPaint.setAlpha(50);
        glowPaint.setColor(color);
        glowPaint.setAlpha(25); // 10% base alpha
        // The gradient runs from the dark shade, through a variant of it, to fully transparent.
        this.gradientColors = new int[] {
                darkColor,
                SpectrumDrawTask.adjustColor(0.9f, darkColor),
                Color.TRANSPARENT
        };
    }

    @Override
    public int extractColor(Bitmap bitmap) {
        if (baseColor != SpectrumDrawTask.DEFAULT_COLOR) {
            return baseColor;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            LogFacade.info("getColor", "--getColor---bmp is "+(bitmap == null ? "null": (" Recycled:"+bitmap.isRecycled())));
            return SpectrumDrawTask.DEFAULT_COLOR;
        }
        try {
            Palette palette = Palette.from(bitmap).generate();
            if (palette == null) {
                return SpectrumDrawTask.DEFAULT_COLOR;
            }
            // Swatches are tried in a fixed order: dominant, then muted, then vibrant, then the
            // first non-null swatch in the list.
            Palette.Swatch swatch = palette.getDominantSwatch();
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
            }
            if (swatch == null) {
                for (Palette.Swatch s : palette.getSwatches()) {
                    if (s != null) {
                        swatch = s;
                        break;
                    }
                }
            }
            if (swatch == null) {
                LogFacade.info("getColor", "--getColor---swatch is null");
                return SpectrumDrawTask.DEFAULT_COLOR;
            }
            float[] hsv = new float[3];
            Color.colorToHSV(swatch.getRgb(), hsv);
            // Near-grey colours stay grey, others get a remapped saturation
            if (hsv[1] < 0.02f) {
                hsv[1] = 0f;
            } else {
                // Saturation is mapped into 0.08 to 0.71; for example, 0.5 becomes 0.395.
                hsv[1] = hsv[1] * 0.63f + 0.08f;
            }
            // Brightness is mapped into 0.65 to 0.87, so a black swatch still gives a mid-bright
            // colour and white is toned down.
            hsv[2] = hsv[2] * 0.22f + 0.65f;
            return Color.HSVToColor(hsv);
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.info("getColor", "--getColor---exception:"+e.getMessage());
            return SpectrumDrawTask.DEFAULT_COLOR;
        }
    }
}
