/*
 * Declares native entry points backed by the "tvdecode" library, which the static block loads only
 * when DeviceCompat.isFeatureSupported(4) is true.
 */
package cn.zenrevik.tv.service.remote.downloader.kw;

import cn.zenrevik.base.util.DeviceCompat;

public class JniManager {
    static {
        try {
            // Exceptions thrown here are printed, not rethrown, so class loading still finishes.
            if (DeviceCompat.isFeatureSupported(4)) {
                System.loadLibrary("tvdecode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native int kwInit(String inPath, String outPath, String asyncPath, String net, String drmpath);

    public static native String kwRidToUrl(String rid);

    public static native void kwunInit(String infile, String outfile, String drmpath);
}
