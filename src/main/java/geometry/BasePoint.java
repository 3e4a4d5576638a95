package geometry;

/**
 * Base of the shapes a radial spectrum task keeps one of per band.
 */
public class BasePoint {
}
