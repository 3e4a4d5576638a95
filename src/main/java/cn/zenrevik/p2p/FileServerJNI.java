/*
 * Declares static native entry points backed by the p2p library. The static initializer loads that
 * library when the class is first initialized, before any of these methods can run.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.log.LogFacade;

public class FileServerJNI {
    public native static boolean Decrypt(String fileName, String proxyHost);

    public native static boolean Encrypt(String fileName, String destFileName, long intErrorBitRate, long intBitRate,
                                         long fileSize, String strPwd);

    public native static void delFile(String strFile);


    public native static String getUrl(String QueryHost);

    public native static int init(int nQueueSize);

    public native static void setEncrypt(String queryHost, int cachePath);

    public native static void setFile(String fileId, String strFileURL, int intPos, int intLength, int intPlayReq,
                                      String strFile);

    public native static void updateFile(String fileID, int downBitrate);

    static {
        // A caught exception is logged and rethrown as a RuntimeException, which makes
        // initialization of this class fail.
        try {
            System.loadLibrary("p2p");
        } catch (Exception e) {
            LogFacade.error("FileServerJNI", e);
            throw new RuntimeException(e);
        }
    }
}
