package params;

import cn.zenrevik.unkeep.base.bean.LongPair;

/**
 * Where to fetch a track from, as the anti-stealing service answered: its URL, format, bitrate
 * and signature.
 */
public class SongParams {
    public String url;
    public String format;
    public int bitrate;
    public String sig;
    /** Quality key the file is stored under, when the service names one. */
    public String qualityTag;
    /** Key the cached file is encrypted with, when the service gives one. */
    public LongPair fileKey;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The key the cached file is encrypted with, or null to use the default key.
     */
    public LongPair getFileKey() {
        return fileKey;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + ", format=" + format + ", bitrate=" + bitrate
                + ", sig=" + sig + "}";
    }
}
