/*
 * Stand-in for the SuperSound SDK (com.tencent.qqmusic.supersound), which no registry serves: the
 * hooks the engine calls back into (settings store, log, downloads, HTTP). The stand-in keeps them
 * for SuperSoundJni.
 */
package com.tencent.qqmusic.supersound;

/**
 * Callback hooks of the SuperSound engine.
 */
public class SuperSoundConfigure {
    static SPListener spListener;
    static SuperSoundLog log;
    static CommonNotify commonNotify;
    static Downloader downloader;
    static SetEffectCallback effectCallback;
    static HTTPRequest httpRequest;
    static UniteHttpRequest uniteHttpRequest;

    public interface SPListener {
        String getSP(String key);

        void setSP(String key, String value);

        void deleteSP(String key);
    }

    public interface SuperSoundLog {
        void SuperSoundErrorLog(String message);

        void SuperSoundInfoLog(String message);

        void SuperSoundDebugLog(String message);

        void SuperSoundCriticalLog(String message);
    }

    public interface CommonNotify {
        void notify(int type, String message);
    }

    public interface DownloaderCallback {
        void onDownloadFinish(int result);
    }

    public interface Downloader {
        void download(String uri, String dstFilePath, DownloaderCallback callback);
    }

    public interface SetEffectCallback {
        void onSetEffectCallback(int style, int effectId, int paramsSize);
    }

    public interface HTTPRequestCallback {
        void onResult(int id, int code, String body);
    }

    public interface HTTPRequest {
        void request(int id, String url, String method, HTTPRequestCallback callback);
    }

    public interface UniteHTTPRequestCallback {
        void onResult(int code, String body);
    }

    public interface UniteHttpRequest {
        void requestUnite(String url, String method, String data, UniteHTTPRequestCallback callback);
    }

    public static void setSPListener(SPListener l) {
        spListener = l;
    }

    public static void setSuperSoundLog(SuperSoundLog l) {
        log = l;
    }

    public static void setCommonNotify(CommonNotify n) {
        commonNotify = n;
    }

    public static void setDownloader(Downloader d) {
        downloader = d;
    }

    public static void setEffectCallback(SetEffectCallback c) {
        effectCallback = c;
    }

    public static void setHTTPRequest(HTTPRequest r) {
        httpRequest = r;
    }

    public static void setUniteHTTPRequest(UniteHttpRequest r) {
        uniteHttpRequest = r;
    }
}
