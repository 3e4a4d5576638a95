/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: global settings. The stand-in decodes through android.media.MediaPlayer, so it keeps
 * the library loader and log but loads no native library itself.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

/**
 * Global player settings.
 */
public class AudioPlayerConfigure {
    private static ISoLibraryLoader soLibraryLoader;
    private static Object nativeLog;

    public static void setSoLibraryLoader(ISoLibraryLoader loader) {
        soLibraryLoader = loader;
    }

    public static ISoLibraryLoader getSoLibraryLoader() {
        return soLibraryLoader;
    }

    /**
     * Native decoders are not used by the stand-in; the sink is only kept.
     */
    public static void enableNativeLog(Object log) {
        nativeLog = log;
    }

    public static void setLog(ILog log) {
        Logger.setLog(log);
    }
}
