/*
 * A Particle whose timeline loops: wrapTime takes elapsed time modulo period, so after the first
 * period the dot restarts from its start point each cycle.
 */
package ui.particles;

import android.graphics.Paint;

import java.util.Random;

public class RepeatingParticle extends Particle {
    public RepeatingParticle(double startRadius, double endRadius, double originX, double originY, float baseAngle, Paint paint, Random random) {
        super(startRadius, endRadius, originX, originY, baseAngle, paint, random);
    }

    @Override
    public float wrapTime(long elapsed) {
        // A period of 0 makes this remainder throw ArithmeticException.
        return (float) (elapsed % this.period);
    }
}
