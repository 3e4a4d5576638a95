/*
 * Base class for draw tasks that place one point per band on a circle around the canvas centre.
 * The constructor calls initPaints, so subclasses create their paints and points list before their
 * own constructor body runs. Each spectrum update either moves the existing points or rebuilds
 * them, with band values floored at 1, then calls onDataApplied. pointX and pointY turn a radius
 * and an angle in degrees into canvas coordinates.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import java.util.List;

public abstract class RadialSpectrumTask <T extends geometry.BasePoint> extends SpectrumDrawTask {
    protected List<T> points;

    public RadialSpectrumTask() {
        super();
        initPaints();
    }

    public abstract void updatePoint(T point, double value, int index);
    public abstract void initPaints();
    public abstract T createPoint(double value, int index);
    public abstract void onDataApplied();

    public void updatePoints(double[] transformData) {
        // Locks on the runtime class, the same lock that subclasses take on their own class
        // literal.
        synchronized (this.getClass()) {
            // Reuses points only when the counts match; otherwise it rebuilds bandCount points, so
            // transformData needs at least bandCount entries. Example: with 64 values and 60
            // bands, the list size never equals 64, so every frame rebuilds.
            if (points.size() > 0 && points.size() == transformData.length) {
                for (int i = 0; i < transformData.length; i++) {
                    geometry.BasePoint point = points.get(i);
                    updatePoint((T) point, transformData[i] < 1 ? 1 : transformData[i], i);
                }
            } else {
                points.clear();
                for (int i = 0; i < bandCount; i++) {
                    points.add(createPoint(transformData[i] < 1 ? 1 : transformData[i], i));
                }
            }
            onDataApplied();
        }
    }



    /**
     * Angles are in degrees from the positive x axis, turning clockwise because canvas y grows
     * downward. Example: angle 90 and radius 100 give halfWidth, halfHeight + 100.
     */
    public float pointX(double radius, float angle) {
        double absX = (config.getHalfWidth()) + radius * Math.cos(angle * Math.PI / 180D);
        return (float) absX;
    }

    public float pointY(double radius, float angle) {
        double absY = (config.getHalfHeight()) + radius * Math.sin(angle * Math.PI / 180D);
        return (float) absY;
    }

    @Override
    public void updateSpectrum(double[] transformData) {
        updatePoints(transformData);
    }



}
