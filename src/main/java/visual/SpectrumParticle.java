package visual;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A particle that leaves the cover edge at a fixed angle and moves outward until it reaches the
 * outer radius; then it is finished and may be reset. The camera tilts it as it moves.
 */
public class SpectrumParticle {
    /** Pixels moved per update. */
    private static final float SPEED = 1.5f;
    private float angle;
    private float distance;
    private float x;
    private float y;
    private boolean finished;

    public SpectrumParticle(float coverRadius, float angle) {
        this.angle = angle;
        this.distance = coverRadius;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset(float centerX, float centerY, float coverRadius, float angle) {
        this.angle = angle;
        this.distance = coverRadius;
        this.finished = false;
        place(centerX, centerY);
    }

    public void update(float centerX, float centerY, float outerRadius) {
        distance += SPEED;
        finished = distance >= outerRadius;
        place(centerX, centerY);
    }

    private void place(float centerX, float centerY) {
        x = (float) (centerX + distance * Math.cos(Math.toRadians(angle)));
        y = (float) (centerY + distance * Math.sin(Math.toRadians(angle)));
    }

    public void draw(Canvas canvas, Camera camera, Matrix matrix, Paint paint) {
        if (finished) {
            return;
        }
        canvas.save();
        // Turns the particle about its own position as it flies.
        camera.save();
        camera.rotateY(distance % 360);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-x, -y);
        matrix.postTranslate(x, y);
        canvas.concat(matrix);
        canvas.drawCircle(x, y, 2f, paint);
        canvas.restore();
    }
}
