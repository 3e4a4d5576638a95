/*
 * Holds the settings passed to scanning: three id collections, flags for caching, autoplay and
 * offline mode, a cache limit and a timeout. The getters return the live collections, so callers
 * that add to them change this config directly. Only offline mode and autoplay have setters; the
 * other fields are protected and have no setter.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Collection;

public class PlaybackConfig {
    protected Collection<String> pendingIds = new ArrayList<String>();
    protected Collection<String> cachedIds = new ArrayList<String>();
    protected Collection<String> downloadIds = new ArrayList<String>();
    protected boolean autoCache = true;
    protected boolean autoPlayNext = true;
    /**
     * 100 * 1024 = 102400 bytes.
     */
    protected int cacheLimitBytes = 100 * 1024;
    protected boolean offlineMode = false;
    protected int timeoutSeconds = 60;

    public Collection<String> getPendingIds() {
        return pendingIds;
    }

    public Collection<String> getCachedIds() {
        return cachedIds;
    }

    public int getCacheLimitBytes() {
        return cacheLimitBytes;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public Collection<String> getDownloadIds() {
        return downloadIds;
    }

    public boolean getOfflineMode() {
        return offlineMode;
    }

    public boolean getAutoCache() {
        return autoCache;
    }

    public boolean getAutoPlayNext() {
        return autoPlayNext;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }
}
