/*
 * Fetches the image for one song on a worker thread and reports progress through LyricsNotifier.
 * run sends BEGIN, then picks a path by sourceType: types 1 and 3 download music.imageUrl
 * directly, while every other type first looks for a cached file keyed by toFileName and otherwise
 * asks a lookup URL built from the song's rid and tags for the image address. Downloaded bytes go
 * into the CacheManager category named by cacheCategory and are then found again on disk by
 * getCachePath. A SUCCESS with a null path means the song has no image. Most methods first let the
 * switch-gated proxy answer when their switch bit is set, and the cancelled flag is polled only
 * between steps, so work already under way is not interrupted.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;

public class ImageRunner implements Runnable {

    /**
     * May be null; run checks for that before any path that dereferences it.
     */
    private Music music;
    /**
     * Volatile so a cancel called from another thread is seen by the worker polling it.
     */
    private volatile boolean cancelled = false;
    /**
     * Names both the cache directory suffix and the CacheManager category, so files found on disk
     * and keys checked with hasKey share one name.
     */
    private static String cacheCategory = "ARTISTPIC_CACHE";

    /**
     * Stops the task; it then sends no notification.
     */
    public void cancel() {
        cancelled = true;
    }

    public ImageRunner(Music music) {
        super();
        this.music = music;
    }

    /**
     * Returns the absolute path of the first cached file for music, or null. music must not be
     * null, since the lookup hashes toFileName(music). Example: a key whose hashCode is 12345
     * matches a file named 12345_0001x.tmp in the category directory.
     */
    private String getCachePath(Music music) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[654] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 5237);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        String cachePath = null;
        String fileName = toFileName(music);
        String cacheDir = PathUtils.getDirectory(3) + cacheCategory;

        // Only files named with the key's hashCode, an underscore, four digits, at least one more
        // character and .tmp count; when several match, the first one FileUtils returns wins.
        File[] files = FileUtils.findFiles(cacheDir, fileName.hashCode() + "_\\d{4}.+\\.tmp", null);
        if (files != null && files.length > 0) {
            File file = files[0];
            cachePath = file.getAbsolutePath();
        }

        // 缓存文件存在但需更新且有网络时，丢弃缓存 (hasKey is false once the entry is out of date)
        if (FileUtils.isExist(cachePath) && !CacheManager.getInstance().hasKey(cacheCategory, fileName)
                && NetworkStateUtil.isConnected()) {
            // Returning null here sends the caller to download again; when offline, the same file
            // is still returned and used.
            CacheManager.getInstance().putString(cacheCategory, fileName);
            cachePath = null;
        }

        return cachePath;
    }

    /**
     * True only for a non-null song with rid above zero; a rid of 0 counts as invalid.
     */
    private boolean hasValidId(Music music) {
        boolean ret = false;
        if (music != null && 0 < music.rid) {
            ret = true;
        }
        return ret;
    }

    /**
     * GETs url, stores the body under toFileName(music) with the artist-picture category's
     * lifetime and version, then finds the stored file through getCachePath. Returns null when the
     * request fails, is not OK or has no body.
     */
    private String downloadImage(String url, Music music) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[652] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{url, music}, this, 5222);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        HttpSession session = new HttpSession();
        HttpResult res = session.get(url);
        String fileName = toFileName(music);

        if (res != null && res.isOk()) {
            byte[] data = res.data;
            if (data != null) {
                CacheManager.getInstance().saveBytes(cacheCategory, CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getCacheSeconds(),
                        CacheCategoryNames.CATEGORY_ARTISTPIC_TYPE.getVersion(), fileName, data);

                // The path comes from the directory scan, not from saveBytes, so the same name
                // pattern and freshness check apply to a fresh download.
                return getCachePath(music);
            }
        }

        return null;
    }

    /**
     * Type 1 songs carry their own image URL, so no lookup or cache check happens first.
     */
    private void downloadTypeOne(Music music) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[645] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 5168);
            if (proxyResult.isSupported) {
                return;
            }
        }

        downloadFromUrl(music, music.imageUrl);
    }

    /**
     * Same work as downloadTypeOne, under its own proxy switch.
     */
    private void downloadTypeThree(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[646] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 5172);
            if (proxyResult.isSupported) {
                return;
            }
        }
        downloadFromUrl(music, music.imageUrl);
    }

    /**
     * Resolves the image for songs of other source types in three steps: reject a song without a
     * valid rid, reuse a cached file, or fetch an image address from the lookup URL and download
     * it. Every exit except the cancel check after the lookup notifies exactly once.
     */
    private void downloadByName(Music music) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[649] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, this, 5193);
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (!hasValidId(music)) {
            LogManager.info("ImageRunner", "music is null or rid < 0");
            // just no image
            LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS, null);
            return;
        }

        String filePath = getCachePath(music);
        if (TextUtils.isEmpty(filePath)) {
            // 下载
            String query = UrlManagerUtils.getRidPicUrl(music.rid, music.name, music.artist, music.album, 700);
            HttpSession session = new HttpSession();
            String imageUrl = null;
            HttpResult res = session.get(query);
            if (res != null && res.isOk()) {
                imageUrl = res.dataToString();
                // Checked only here: once the image download below starts, a cancel no longer
                // suppresses its notification.
                if (isCancelled()) {
                    LogManager.info("ImageRunner", "cancelled 3-1");
                    return;
                }

                if ("NO_PIC".equalsIgnoreCase(imageUrl)) {
                    LogManager.info("ImageRunner", "NO_PIC");
                    // just no image
                    LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS, null);
                } else {
                    // imageUrl is passed on as returned, without the http prefix check that
                    // downloadFromUrl applies.
                    filePath = downloadImage(imageUrl, music);

                    LogManager.info("ImageRunner", "download filePath: "
                            + filePath);
                    if (FileUtils.isExist(filePath)) {
                        LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS, filePath);
                    } else {
                        LyricsNotifier.notifyImageStatus(music, DownloadStatus.FAILED);
                    }
                }
            } else {
                LogManager.info("ImageRunner", "fetch image url fail " + music.name);
                LyricsNotifier.notifyImageStatus(music, DownloadStatus.FAILED);
            }

        } else {
            // 从缓存中
            LogManager.info("ImageRunner", "find cache file " + " " + music.name + "  filepath: "
                    + filePath);
            LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS,
                    filePath);
        }
    }

    /**
     * Downloads imageUrl when it is non-empty and starts with http, which also admits https; an
     * empty or other address is reported as SUCCESS with a null path, meaning no image.
     */
    private void downloadFromUrl(Music music, String imageUrl) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[646] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{music, imageUrl}, this, 5176);
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            String filePath = downloadImage(imageUrl, music);
            // FileUtils.isExist gets the possibly null path from downloadImage; a null or missing
            // file is reported as FAILED.
            if (FileUtils.isExist(filePath)) {
                LogManager.info("ImageRunner", String.format("download type %s filePath: %s", music.sourceType, filePath));
                LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS, filePath);
            } else {
                LyricsNotifier.notifyImageStatus(music, DownloadStatus.FAILED);
            }
        } else {
            LogManager.info("ImageRunner", String.format("type %s imageUrl is null", music.sourceType));

            LyricsNotifier.notifyImage(music, DownloadStatus.SUCCESS, null);
        }
    }

    /**
     * Builds the cache key for a song's image from artist and album, falling back to the local
     * file name or rid when neither is usable, then appends a suffix for source types 1 and 3.
     * Returns null for a null song. Example: artist A, album B, sourceType 1 gives A_B-2496; a
     * streamed song with no artist or album, rid 42, sourceType 0 gives 42.
     */
    public static String toFileName(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[656] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5251);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }

        if (music == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        // Falls back when artist and album are each either empty or its fixed placeholder string,
        // in the four combinations listed; a placeholder artist with a real album still yields
        // artist_album.
        if ((TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album))
                || ("\u672a\u77e5\u6b4c\u624b".equals(music.artist) && "\u672a\u77e5\u4e13\u8f91".equals(music.album))
                || ("\u672a\u77e5\u6b4c\u624b".equals(music.artist) && TextUtils.isEmpty(music.album))
                || ((TextUtils.isEmpty(music.artist)) && "\u672a\u77e5\u4e13\u8f91".equals(music.album))) {

            if (music.isLocalFile()) {
                builder.append(FileUtils.getFileName(music.filePath));
            } else {
                builder.append(music.rid);
            }
        } else {
            builder.append(music.artist).append("_").append(music.album);
        }

        // The suffix keeps keys of sources 1 and 3 apart from other sources with the same artist
        // and album.
        if (music.sourceType == 1) {
            builder.append("-2496");
        } else if (music.sourceType == 3) {
            builder.append("-51");
        }

        LogManager.debug("toFileName", builder.toString());
        return builder.toString();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sends BEGIN, rejects a null song with FAILED, then dispatches by sourceType; each step runs
     * only while the task is not cancelled, and since the flag is never reset, a cancel before the
     * null check also skips the dispatch, so a null song is never dereferenced.
     */
    @Override
    public void run() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[642] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5143);
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (!isCancelled()) {
            LyricsNotifier.notifyImageStatus(music, LyricsDefine.DownloadStatus.BEGIN);
        } else {
            LogManager.info("ImageRunner", "cancelled 0");
        }

        if (!isCancelled()) {
            if (music == null) {
                // Reported as FAILED, unlike a song with a rid of zero or less, which
                // downloadByName reports as SUCCESS with no image.
                LyricsNotifier.notifyImageStatus(music, LyricsDefine.DownloadStatus.FAILED);
                return;
            }
        } else {
            LogManager.info("ImageRunner", "cancelled 1");
        }

        if (!isCancelled()) {
            if (music.sourceType == 1) {
                downloadTypeOne(music);
            } else if (music.sourceType == 3) {
                downloadTypeThree(music);
            } else { // 普通图片下载方式
                downloadByName(music);
            }
        } else {
            LogManager.info("ImageRunner", "cancelled 2");
        }
    }
}
