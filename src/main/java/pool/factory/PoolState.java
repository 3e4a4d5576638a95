package pool.factory;

/**
 * Whether a pooled object is back in its pool: PoolFactory marks it on acquire and release.
 */
public class PoolState {
    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
