package app.imagespan;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The span that puts a drawable in place of text, as the relax scene titles use it for their free
 * mark (centre alignment).
 */
@RunWith(RobolectricTestRunner.class)
public class AlignedDrawableSpanTest {

    /** On a line from 10 to 50 a 20 tall drawable is drawn from 20 to 40, and measures the same after. */
    @Test
    public void centreAlignedDrawableSitsInTheMiddleOfItsLine() {
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        drawable.setBounds(0, 0, 30, 20);
        ResourceImageSpan span = new ResourceImageSpan(drawable, 2);
        final float[] shift = new float[1];
        Canvas canvas = new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                shift[0] += dy;
            }
        };
        span.draw(canvas, "[icon] Rain", 0, 6, 0f, 10, 45, 50, new Paint());
        assertEquals(20f, shift[0] + drawable.getBounds().top, 0f);

        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        assertEquals(30, span.getSize(new Paint(), "[icon] Rain", 0, 6, fm));
        assertEquals(-20, fm.ascent);
    }
}
