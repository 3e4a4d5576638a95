/*
 * Draws a vinyl record bitmap centered in the view and turned by the rotation field; spectrum
 * values are not used. The constructor decodes the bitmap from the active activity's resources.
 * reset drops the target rectangle when the radius or half height changes, and updateSpectrum then
 * rebuilds it lazily, shrinking the cover size if the record would not fit. adjustScale picks an
 * initial cover size while none is set.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class VinylSpectrumDrawTask extends SpectrumDrawTask {

    public VinylSpectrumDrawTask() {
        AppCompatActivity mActivity = MainActivity.getActiveActivity();
        // With no active activity the bitmap and source rect stay null, and draw skips the bitmap.
        if (mActivity != null) {
            vinylBitmap = BitmapFactory.decodeResource(mActivity.getResources(), cn.zenrevik.kwmusiccaryd.R.drawable.bmp_spectrum_vinyl);
            int vinylMinSize = Math.min(vinylBitmap.getHeight(), vinylBitmap.getWidth());
            vinylSrcRect = new Rect(0, 0, vinylBitmap.getWidth(), vinylBitmap.getHeight());
        }
    }

    @Override
    public void reset() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[848] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6786).isSupported) {
            return;
        }
        if (null == config) return;

        super.reset();

        // re-calculate position and size
        if (lastRadius != radius || lastHalfHeight != config.getHalfHeight()) {
            lastRadius = radius;
            lastHalfHeight = config.getHalfHeight();

            vinylRect = null;
        }
    }

    @Override
    public synchronized void onDataUpdate(double[] values) {

    }

    @Override
    public void updateSpectrum(double[] values) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[846] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(values, this, 6771).isSupported) {
            return;
        }
        if (null == vinylRect && null != config) {
            vinylRect = new RectF();

            float vinylWidth = config.getWidth() * 0.92f;
            float vinylHeight = config.getHeight() * 0.92f;
            // The record is 1.5961 times the cover size. Cover 300 in a 400 by 400 view gives
            // 478.8, above the 368 limit, so the record becomes 368 and the cover becomes
            // (int)(368 / 1.5961) = 230.
            float vinylSize = config.getCoverSize() * 1.5961f;

            // keep the vinyl inside 92% of the view, shrinking the cover to match
            if (vinylSize > Math.min(vinylHeight, vinylWidth)) {
                vinylSize = Math.min(vinylHeight, vinylWidth);

                config.setCoverSize((int) (vinylSize / 1.5961f));
            }

            try {
                vinylRect.left = config.getHalfWidth() - vinylSize / 2;
                vinylRect.right = config.getHalfWidth() + vinylSize / 2;
                vinylRect.top = config.getHalfHeight() - vinylSize / 2;
                vinylRect.bottom = config.getHalfHeight() + vinylSize / 2;
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void adjustScale() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[847] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6781).isSupported) {
            return;
        }
        // Runs only once the height is known and while no cover size has been set.
        if (null != config && config.getHeight() > 0 && config.getCoverSize() < 1) {
            float w = config.getWidth() * 0.52f;
            float width = config.getHeight();
            float h = config.getMaxHeight() * 0.52f;
            float height = config.getHeight() * 0.52f;

            if (!(h < height)) {
                h = height;
            }

            if (h > w) {
                h = w;
            }

            if (h > height) {
                h = height;
            }

            // h ends as the smallest of 52% of width, max height and height; e.g. width 800,
            // height 500, max height 600 gives 416, 312 and 260, so the cover becomes 260.
            config.setCoverSize((int)h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[847] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 6779).isSupported) {
            return;
        }
        canvas.save();
        // Rotates about the view center; the save/restore keeps the rotation from affecting later
        // drawing.
        canvas.rotate(rotation, config.getHalfWidth(), config.getHalfHeight());

        if (null != vinylBitmap && null != vinylSrcRect && null != vinylRect) {
            canvas.drawBitmap(vinylBitmap, vinylSrcRect, vinylRect, null);
        }
        canvas.restore();
    }

    @Override
    public void onSpectrumFrame(int i, double[] values) {

    }

    private RectF vinylRect;
    private Rect vinylSrcRect;
    private Bitmap vinylBitmap;
}
