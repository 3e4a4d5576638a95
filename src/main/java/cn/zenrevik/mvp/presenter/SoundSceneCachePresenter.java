/*
 * Caches sound-scene media on disk. Each scene id has an audio file, a video file and an alternate
 * video file, chosen by the voice and vv flags, with voice taking precedence. download fetches the
 * chosen URL into a temporary file, and a SceneDownloadCallback moves it to the final file once
 * the download completes successfully. getCachedPath reports the final file only if it exists, so
 * an unfinished download is never returned. Results are only logged; the attached view is never
 * called.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;

import base.BaseView;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;

public class SoundSceneCachePresenter extends WeakViewHolder<BaseView> {

    /**
     * Uses the preferred audio URL and falls back to the plain one when the preferred URL is null
     * or empty; the fallback itself is not checked.
     */
    public static String resolveAudioUrl(SoundSceneInfo sceneInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sceneInfo, null, 5986);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        String audioUrl = sceneInfo.getAudioUrl();
        String preferredUrl = sceneInfo.getPreferredAudioUrl();
        return !TextUtils.isEmpty(preferredUrl) ? preferredUrl : audioUrl;
    }

    /**
     * The final name is the scene id plus a suffix: .a for voice, otherwise .vv for vv, otherwise
     * .v. For example, id 42 with voice false and vv true gives 42.vv in the PathUtils.getDir(26)
     * directory.
     */
    private File getFinalFile(int sceneId, boolean voice, boolean vv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[741] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{sceneId, voice, vv}, this, 5933);
            if (result.isSupported) {
                return (File) result.result;
            }
        }
        String name = String.valueOf(sceneId);
        if (voice) {
            name += ".a";
        } else if (vv) {
            name += ".vv";
        } else {
            name += ".v";
        }
        return new File(PathUtils.getDir(26), name);
    }

    /**
     * Same naming as getFinalFile with a tmp-suffixed extension, such as 42.vvtmp, in the same
     * directory as the final file.
     */
    private File getTempFile(int sceneId, boolean voice, boolean vv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[742] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{sceneId, voice, vv}, this, 5943);
            if (result.isSupported) {
                return (File) result.result;
            }
        }
        String name = String.valueOf(sceneId);
        if (voice) {
            name += ".atmp";
        } else if (vv) {
            name += ".vvtmp";
        } else {
            name += ".vtmp";
        }
        return new File(PathUtils.getDir(26), name);
    }

    /**
     * Follows the same flag precedence as the file names, so the URL matches the file it is saved
     * to: voice gives the resolved audio URL, vv the alternate video URL, and otherwise the video
     * URL.
     */
    private String getSourceUrl(SoundSceneInfo sceneInfo, boolean voice, boolean vv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[746] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{sceneInfo, voice, vv}, this, 5971);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (voice) {
            return resolveAudioUrl(sceneInfo);
        } else if (vv) {
            return sceneInfo.getAltVideoUrl();
        }
        return sceneInfo.getVideoUrl();
    }

    /**
     * A null scene is ignored. Each call creates a new HttpSession with a 10-second timeout and
     * returns before the download finishes; the callback handles completion.
     */
    public void download(SoundSceneInfo sceneInfo, boolean voice, boolean vv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[744] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{sceneInfo, voice, vv}, this, 5955).isSupported) {
            return;
        }
        if (sceneInfo == null) return;

        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10000L);

        String url = getSourceUrl(sceneInfo, voice, vv);
        String tempPath = getTempFile(sceneInfo.getId(), voice, vv).getAbsolutePath();
        String finalPath = getFinalFile(sceneInfo.getId(), voice, vv).getAbsolutePath();

        // Download into the temp file; the callback moves it to the final path on success
        httpSession.download(url, 0, tempPath, new SceneDownloadCallback(tempPath, finalPath));
    }

    /**
     * Returns null for a null scene or when the final file is absent. The temp file is never
     * checked, so a download still in progress reads as not cached.
     */
    public String getCachedPath(SoundSceneInfo sceneInfo, boolean voice, boolean vv) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{sceneInfo, voice, vv}, this, 5926);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (sceneInfo == null) return null;

        String finalPath = getFinalFile(sceneInfo.getId(), voice, vv).getAbsolutePath();
        if (FileUtils.fileExists(finalPath)) {
            return finalPath;
        }
        return null;
    }


    /**
     * A static nested class, so it holds no reference to the presenter. Only onComplete acts;
     * start, progress and failure are ignored.
     */
    static class SceneDownloadCallback implements HttpListener {
        /**
         * Where the download is written.
         */
        private String tempPath;
        /**
         * Where onComplete moves a finished download.
         */
        private String finalPath;

        public SceneDownloadCallback(String tempPath, String finalPath) {
            this.tempPath = tempPath;
            this.finalPath = finalPath;
        }

        @Override
        public void onResult(final HttpSession httpSession, final int id, final HttpResult result) {
        }

        @Override
        public void onFailed(HttpSession httpSession, HttpResult result) {
        }

        @Override
        public void onData(HttpSession httpSession, int status, int value, byte[] bytes, int unzipSize) {
        }

        /**
         * Only a result that reports ok triggers the move, with true passed as moveFile's third
         * argument. The success log is written only when moveFile returns true.
         */
        @Override
        public void onComplete(HttpSession httpSession, HttpResult result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[738] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{httpSession, result}, this, 5908).isSupported) {
                return;
            }
            if (result.isOk()) {
                if (FileUtils.moveFile(tempPath, finalPath, true)) {
                    LogManager.debug("SCENE_INFO", "down success: " + finalPath);
                }
            }
        }
    }
}
