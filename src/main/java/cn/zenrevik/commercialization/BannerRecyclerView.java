/*
 * Advances an ad list one item every five seconds. scheduleNext keeps at most one pending MSG_NEXT
 * on a WeakHandler, and each handled message scrolls on and queues the next one. A message is
 * queued only while auto play and page visibility are both true. Detaching drops the pending
 * message, and attaching queues it again.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal ad banner that turns to its next ad every few seconds while auto play is on and its
 * page is visible.
 */
public class BannerRecyclerView extends RecyclerView implements WeakHandler.MessageCallback {
    private static final int MSG_NEXT = 1;
    private static final long INTERVAL_MS = 5000;

    private final WeakHandler handler = new WeakHandler(this);
    private boolean autoPlay;
    private boolean pageVisible = true;
    private int currentPosition;

    public BannerRecyclerView(Context context) {
        this(context, null);
    }

    public BannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new BannerLayoutManager(context));
    }

    public void setAutoPlay(boolean enable) {
        autoPlay = enable;
        scheduleNext();
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
        scheduleNext();
    }

    private void scheduleNext() {
        // Removing first keeps one pending message, so repeated calls restart the five-second wait
        // instead of stacking ticks.
        handler.removeMessages(MSG_NEXT);
        if (autoPlay && pageVisible) {
            handler.sendEmptyMessageDelayed(MSG_NEXT, INTERVAL_MS);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Adapter<?> adapter = getAdapter();
        if (msg.what == MSG_NEXT && adapter != null && adapter.getItemCount() > 1) {
            currentPosition = (currentPosition + 1) % adapter.getItemCount();
            smoothScrollToPosition(currentPosition);
        }
        scheduleNext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_NEXT);
        super.onDetachedFromWindow();
    }
}
