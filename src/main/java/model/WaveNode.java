package model;

import android.graphics.PointF;

/**
 * One node of the two wave rings: its point on the upper (outer) ring and on the lower ring.
 */
public class WaveNode extends geometry.BasePoint {
    public final PointF upper = new PointF();
    public final PointF lower = new PointF();

    /** 0 gives the upper point, any other tag the lower one. */
    public PointF pointAt(int tag) {
        return tag == 0 ? upper : lower;
    }
}
