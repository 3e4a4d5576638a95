package lifecycle;

import app.book.listener.BookReadyListener;

/**
 * A BookReadyListener that does nothing; subclasses override what they need.
 */
public class LifecycleAdapter implements BookReadyListener {

    @Override
    public void onReady() {
    }
}
