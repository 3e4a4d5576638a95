package service;

/**
 * Holds the service that reports network readiness for the whole app, when one is bound.
 * NetworkStateUtil asks it first and falls back to its own connectivity state. No such service
 * is bound in this app, so the holder stays empty.
 */
public class ServiceHolder {
    private static final ServiceHolder instance = new ServiceHolder();

    private volatile Object service;
    private volatile boolean ready;

    public static ServiceHolder getInstance() {
        return instance;
    }

    public Object getService() {
        return service;
    }

    public boolean isReady() {
        return ready;
    }
}
