/*
 * Declares static native methods that take file names, paths and ints, plus an init that takes an
 * AssetManager. The static block loads the native library only when
 * DeviceCompat.isFeatureSupported(4) is true. If it did not load, any call fails with
 * UnsatisfiedLinkError.
 */
package cn.zenrevik.common.p2p;

import android.content.res.AssetManager;

import cn.zenrevik.base.util.DeviceCompat;

public class FileServerJNI {
    public static native void delFile(String fileName);

    public static native String getUrl(String fileName);

    public static native int init(int value, AssetManager assetManager);

    public static native void setFile(String fileName, String filePath, int first, int second, int third);

    public static native void updateFile(String fileName, int value);

    static {
        if (DeviceCompat.isFeatureSupported(4)) {
            System.loadLibrary("");
        }
    }
}
