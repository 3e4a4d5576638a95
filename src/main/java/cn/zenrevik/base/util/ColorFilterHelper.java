/*
 * Tints a drawable with one solid color through a color-matrix filter, using a single instance
 * created when the class loads. setColor asks createColorFilter for a new filter, and
 * createColorFilter rewrites one reused matrix on each call. A proxy hook can take over either
 * method.
 */
package cn.zenrevik.base.util;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ColorFilterHelper {
  private static ColorFilterHelper instance = new ColorFilterHelper();

  /**
   * Created on first use and overwritten by every createColorFilter call.
   */
  private ColorMatrix colorMatrix;

  private ColorFilterHelper() {}

  public static ColorFilterHelper getInstance() {
    return instance;
  }

  public void setColor(Drawable drawable, int color) {
    byte[] switches = SwordSwitches.switches1;
    // When the hook handles the call, no filter is applied here.
    if (switches != null && (switches[83] >> 1 & 1) > 0
        && SwordProxy.proxyMoreArgs(new Object[] {drawable, color}, this, 666).isSupported) {
      return;
    }

    if (drawable == null) {
      return;
    }
    ColorMatrixColorFilter colorfilter = createColorFilter(color);
    drawable.setColorFilter(colorfilter);
  }


  private ColorMatrixColorFilter createColorFilter(int color) {
    byte[] switches = SwordSwitches.switches1;
    if (switches != null && (switches[81] >> 6 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(color, this, 655);
      if (result.isSupported) {
        return (ColorMatrixColorFilter) result.result;
      }
    }

    if (colorMatrix == null) {
      colorMatrix = new ColorMatrix();
    }

    float alpha = Color.alpha(color) / 255f;
    // The first four columns of the RGB rows are zero, so each output channel is the constant in
    // the fifth column and the drawable's own color is replaced. Only the source alpha is kept,
    // scaled. Example: 0x80FF0000 gives R=255, G=0, B=0 and alpha 128/255≈0.50, so an opaque pixel
    // becomes red at about half opacity.
    float[] array = new float[] {
        0, 0, 0, 0, Color.red(color),
        0, 0, 0, 0, Color.green(color),
        0, 0, 0, 0, Color.blue(color),
        0, 0, 0, alpha, 0
    };

    colorMatrix.set(array);
    return new ColorMatrixColorFilter(colorMatrix);
  }

}
