/*
 * Tracks downloaded and cached song files for a song id (rid) by combining rows in the app's
 * content provider with naming conventions for files on disk. Lookups first query the provider
 * table of finished downloads, ordered by bitrate, and keep only rows whose file still exists.
 * They then fall back to scanning directory 7 for cache and partial files whose bitrate is the
 * second dot-separated segment of the name. Small companion ".info" files sit next to data files;
 * move, rename and delete paths remove them first. The static listener must be set through
 * setListener before either delete helper that posts to its handler is called.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.FileHeaderChecker;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.IoUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.bean.LongPair;
import app.core.ServiceLocator;
import params.SongParams;
import messaging.CallbackExecutor;
import app.message.MessageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class DownCacheMgr {
    /**
     * Supplies the handler that deleteCachedFile and deleteCacheFiles post their work to; it stays
     * null until setListener is called, so those two methods need setListener to have run first.
     */
    private static CallbackExecutor listener;
    /**
     * Projection shared by getDownloadMusicBitrate and getDownloadSong, which read bitrate at
     * position 0 and the file path at position 1 in this order.
     */
    private static final String[] queryColumns = new String[]{"bitrate", "file"};

    static {
        new DownCacheMgr();
    }

    private DownCacheMgr() {
    }

    /**
     * Only the suffix is checked, with no dot required, so any path ending in the letters "dat"
     * counts.
     */
    public static boolean isDatFile(String file) {
        return file != null && file.endsWith("dat");
    }

    /**
     * Returns false on a null path. Otherwise it returns the utility's move result, or true when
     * both paths are equal.
     */
    public static boolean moveFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }

        // Runs before the move while the source still exists, because findInfoFile deletes the
        // info file and returns null once the data file is gone. The info file is removed even
        // when the paths match and nothing moves.
        deleteInfoFile(fromPath);

        if (fromPath.equals(toPath)) {
            return true;
        } else {
            return FileUtils.moveFile(fromPath, toPath, true);
        }
    }

    /**
     * Deletes every provider row for this rid, so all recorded bitrates for the song are forgotten
     * together. Any exception from the provider is swallowed and the call simply has no effect.
     */
    public static void removeBitrateInfo(long rid) {
        LogFacade.logInfo("DownCacheMgr", "removeDownloadSongBitrateInfo: " + rid);
        try {
            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");
            ContentResolver resolver = App.getApplication().getContentResolver();
            resolver.delete(uri, "rid=?", new String[]{String.valueOf(rid)});
        } catch (Exception e) {
        }
    }

    public static void writeInfoFile(File file, DownloadProxy.DownType type, int bitrate) {
        writeInfoData(file, type, bitrate);
    }

    /**
     * Records one download in the same table that checkDownloadBitrate, getDownloadSong,
     * getDownloadMusicBitrate and getDownloadFile query by rid. Provider failures are ignored, so
     * a failed insert leaves no trace for callers.
     */
    public static void saveBitrateInfo(long rid, int bitrate, String filepath) {
        LogFacade.logInfo("DownCacheMgr",
                "saveDownloadSongBitrate rid:" + rid + ",bitrate:" + bitrate + ",path:" + filepath);
        try {
            ContentValues values = new ContentValues();
            values.put("rid", rid);
            values.put("bitrate", bitrate);
            values.put("file", filepath);

            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");

            Application application = App.getApplication();

            ContentResolver resolver = application.getContentResolver();
            resolver.insert(uri, values);
        } catch (Exception e) {
        }
    }

    /**
     * Writes two values in order, the DownType ordinal and then the bitrate; readBitrateFromFile
     * reads them back in the same order and skips the first. A null file is ignored. IO errors are
     * swallowed, which can leave a partly written file.
     */
    private static void writeInfoData(File file, DownloadProxy.DownType type, int bitrate) {
        if (file == null) {
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                IoUtil.writeEmpty(fos, type.ordinal());
                IoUtil.writeEmpty(fos, bitrate);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns false without touching the file when the native MediaFormat library is not loaded,
     * when FileHeaderChecker accepts the file, when the extension is not on the list below, or
     * when the Music has no name, artist or album. Otherwise it returns true whenever the file
     * opens, even if no tag needed changing.
     */
    public static boolean writeMediaTags(String filepath, Music music) {
        if (!MediaFormat.isLoad() || FileHeaderChecker.isValid(filepath)) {
            return false;
        }

        String ext = FileUtils.getExtension(filepath);

        if (!"aac".equalsIgnoreCase(ext) && !"mp3".equalsIgnoreCase(ext) && !"flac".equalsIgnoreCase(ext) && !"ape".equalsIgnoreCase(ext) && !"dat".equalsIgnoreCase(ext) && !"song".equalsIgnoreCase(ext)) {
            return false;
        }

        if (music == null)
            return false;
        if (TextUtils.isEmpty(music.name) && TextUtils.isEmpty(music.artist)
                && TextUtils.isEmpty(music.album))
            return false;

        MediaFormat mf = new MediaFormat();
        // Each of the three tags follows the same rule. The stored value is passed through
        // fixEncoding and dropped if it still reads as garbled. It is then overwritten from Music
        // when Music has a value and the cleaned tag is empty, equals the fixed literal below, or
        // differs from the raw tag because cleaning changed it.
        if (mf.open(filepath)) {
            String title = mf.title();
            if (!TextUtils.isEmpty(title)) {
                title = StringUtils2.fixEncoding(title);
                if (StringUtils2.isMessyCode(title))
                    title = null;
            }
            boolean isModifyed = false;
            if (!TextUtils.isEmpty(music.name)
                    && (TextUtils.isEmpty(title)
                    || "kuwo".equals(title) || !title.equals(mf.title()))) {
                try {
                    mf.setTitle(new String(music.name.getBytes(), "UTF-8"));
                    isModifyed = true;
                } catch (UnsupportedEncodingException e) {
                }
            }
            String artist = mf.artist();
            if (!TextUtils.isEmpty(artist)) {
                artist = StringUtils2.fixEncoding(artist);
                if (StringUtils2.isMessyCode(artist))
                    artist = null;
            }
            if (!TextUtils.isEmpty(music.artist)
                    && (TextUtils.isEmpty(artist)
                    || "kuwo".equals(artist) || !artist.equals(mf.artist()))) {
                try {
                    mf.setArtist(new String(music.artist.getBytes(), "UTF-8"));
                    isModifyed = true;
                } catch (UnsupportedEncodingException e) {
                }
            }
            String album = mf.album();
            if (!TextUtils.isEmpty(album)) {
                album = StringUtils2.fixEncoding(album);
                if (StringUtils2.isMessyCode(album))
                    album = null;
            }
            if (!TextUtils.isEmpty(music.album)
                    && (TextUtils.isEmpty(album)
                    || "kuwo".equals(album) || !album.equals(mf.album()))) {
                try {
                    mf.setAlbum(new String(music.album.getBytes(), "UTF-8"));
                    isModifyed = true;
                } catch (UnsupportedEncodingException e) {
                }
            }
            // The file is written back only when at least one setter ran. close runs in both
            // cases.
            if (isModifyed) {
                Log.v("SetMediaInfo", "Info: " + music.name + "--" + music.artist
                        + "--" + music.album + "--" + filepath);
                mf.save();
            }
            mf.close();
            return true;
        }
        return false;
    }

    /**
     * 从数据库检查码率，如果不低于想要的码率，且文件存在，返回该码率；否则返回0，表示要下载
     *
     * @param rid     rid
     * @param bitrate 需要的码率
     * @return 满足条件的码率，其它情况返回0
     */
    public static int checkDownloadBitrate(long rid, int bitrate) {
        // The query returns full rows with no projection, and the loop reads the bitrate and path
        // by position 2 and 3. It therefore depends on the table's column order rather than on
        // column names.
        Uri uri = Uri
                .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");

        Application application = App.getApplication();
        ContentResolver resolver = application.getContentResolver();
        if (resolver == null) {
            return 0;
        }

        try {
            // Because rows come sorted by bitrate descending, the first row whose file exists and
            // meets the request is the highest usable bitrate. For example, rows 320 (file
            // missing), 192 (file present) and 128 with a request of 128 return 192.
            Cursor cursor = resolver.query(uri, null, "rid=?", new String[]{String.valueOf(rid)}, "bitrate DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        int bit = cursor.getInt(2);
                        String filepath = cursor.getString(3);
                        boolean exist = FileUtils.isExists(filepath);
                        LogManager.info("DownCacheMgr", "cursor.moveToNext exist: " + exist + " bit: " + bit
                                + " filepath: " + filepath);

                        // 码率满足且文件存在时返回该码率
                        if ((bit >= bitrate) && exist) {
                            return bit;
                        }
                    }
                } catch (Exception e) {
                    LogManager.error("DownCacheMgr", "" + e);
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            LogFacade.logInfo("DownCacheMgr", "" + e);
        }

        LogFacade.logInfo("DownCacheMgr", "checkDownloadSongBitrate end ");

        return 0;
    }

    /**
     * Returns false on a null path and true when both paths are the same, after removing the
     * source's info file either way.
     */
    public static boolean renameFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }

        deleteInfoFile(fromPath);

        // 同一个文件
        if (fromPath.equals(toPath)) {
            return true;
        } else {
            // The source is renamed, not duplicated; any file at toPath is removed first.
            FileUtils.deleteFile(toPath);
            return FileUtils.renameFile(fromPath, toPath);
        }
    }

    /**
     * Builds the name as the path minus its last extension, plus ".bitrate.info". A data file
     * x.dat with bitrate 320 gets x.320.info, which findInfoFile matches with x.*.info and
     * readInfoBitrate parses back to 320. The file body is written with a bitrate of 0, so for
     * these files the bitrate lives only in the name.
     */
    public static File createInfoFile(String filepath, DownloadProxy.DownType type, int bitrate) {
        StringBuilder builder = new StringBuilder(FileUtils.removeExtension(filepath));
        builder.append('.');
        builder.append(bitrate);
        builder.append('.');
        builder.append("info");

        String name = builder.toString();
        File file = new File(name);

        writeInfoData(file, type, 0);

        return file;
    }

    /**
     * Runs later on the listener's handler. Only names ending in "song" or "dat" are deleted, and
     * other paths are left alone. For ".song" files no info file is looked up.
     */
    public static void deleteCachedFile(final String filepath) {
        MessageManager.getInstance().dispatch(listener.getHandler(), new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (DownCacheMgr.isSongFile(filepath)) {
                    FileUtils.deleteFile(filepath);
                } else if (DownCacheMgr.isDatFile(filepath)) {
                    DownCacheMgr.deleteInfoFile(filepath);
                    FileUtils.deleteFile(filepath);
                }
            }
        });
    }

    /**
     * Missing or stale info files need no special handling here, because findInfoFile already
     * returns null for them and deletes the stale one itself.
     */
    public static void deleteInfoFile(String filepath) {
        File file = findInfoFile(filepath);
        if (file != null) {
            file.delete();
        }
    }

    public static void deleteCacheFiles(final String cacheName) {
        // Unlike deleteCachedFile this uses runSync, so the info file is removed first while the
        // data file still exists for findInfoFile.
        MessageManager.getInstance().runSync(listener.getHandler(), new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                DownCacheMgr.deleteInfoFile(cacheName);

                FileUtils.deleteFile(cacheName);
            }
        });
    }

    /**
     * 把path文件加密为target文件
     * 1. path 为未加密文件
     * 2. target 为加密后的文件，kwm 格式
     * <p>
     * 如果path已经是kwm格式，只把文件移到target
     */
    public static boolean encryptMusicFile(String path, String target, LongPair musicId, String resType, Music music) {
        // Stays false for every early exit except the two branches that return their own result.
        boolean ret = false;

        LogManager.info("DownCacheMgr", String.format("encryptMusicFile path:%s target:%s", path, target));

        File source = new File(path);

        if (!source.exists()) {
            LogManager.info("DownCacheMgr", "encryptMusicFile path no exists return false");
            return false;
        }

        File targetFile = new File(target);
        boolean samePath = source.equals(targetFile);

        // A file that FileHeaderChecker accepts is already in the encrypted format, so it is only
        // renamed into place without calling the encryptor. When source and target are the same
        // file, nothing is done and true is returned.
        if (FileHeaderChecker.isValid(path)) {
            if (samePath) {
                LogManager.info("DownCacheMgr", "path equals with target and is kwm file. return true");
                return true;
            }

            ret = FileUtils.renameFile(path, target);
            LogManager.info("DownCacheMgr", "file is kwm format, move to " + target);
            return ret;
        }

        // 删除目标文件
        if (targetFile.exists() && !samePath) {
            LogManager.info("DownCacheMgr", "target exists，delete");
            targetFile.delete();
        }

        // Encryption cannot read and write the same file, so it goes to path + ".temp" and is
        // moved back over the source only on success. On failure the unencrypted source is left as
        // it was. This branch and the next read music.rid and musicId, so both must be non-null
        // once encryption is reached.
        if (samePath) {
            final String tmp = path + ".temp";

            LogManager.info("DownCacheMgr", "path equals with target,encrypt to temp path: " + tmp);
            ret = FileServerJNI.Encrypt(path, tmp, music.rid, musicId.first, musicId.second, resType);
            if (ret) { // 加密成功，把临时文件move到源位置
                LogManager.info("DownCacheMgr", "encypted success,file move: " + FileUtils.moveFile(tmp, path, true));
            }
        } else {
            // On success the plain source is deleted, leaving only the encrypted target. On
            // failure both files stay for a retry.
            ret = FileServerJNI.Encrypt(path, target, music.rid, musicId.first, musicId.second, resType);
            // 只有成功才删除源文件
            if (ret) {
                LogManager.info("DownCacheMgr", "encrypt success delete path: " + FileUtils.deleteFile(path));
            }
        }

        LogManager.info("DownCacheMgr", "encryptMusicFile ret: " + ret);
        return ret;
    }

    /**
     * Searches the data file's directory for "base.*.info", where base is the file name without
     * its last extension. When several match, the first one in findFiles order is returned.
     */
    public static File findInfoFile(String filepath) {
        String parent = FileUtils.getParentPath(filepath);
        String base = FileUtils.getNameWithoutExtension(filepath);

        StringBuilder builder = new StringBuilder(base);
        builder.append('.');
        builder.append('*');
        builder.append('.');
        builder.append("info");

        File[] file = FileUtils.findFiles(parent, builder.toString());
        if (file == null || file.length == 0) {
            return null;
        }

        // An info file whose data file no longer exists is treated as stale. It is deleted and
        // null is returned, so readInfoBitrate then reports 0.
        if (!FileUtils.isExists(filepath)) {
            file[0].delete();
            return null;
        }

        return file[0];
    }

    /**
     * 取文件名去掉后缀后再去掉最后一段，返回剩下部分的最后一段
     */
    public static String getSongName(String filepath) {
        String name = FileUtils.getNameWithoutExtension(filepath);
        if (name != null) {
            name = FileUtils.removeExtension(name);
            if (name != null) {
                name = FileUtils.getExtension(name);
            }
        }
        return name;
    }

    /**
     * 从文件名中解析码率（第一个点之后的一段）
     */
    public static int parseBitrate(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        // A path with no slash, or with a slash only at index 0, yields 0. For
        // "/music/cache_123.320.song" the name after the slash is cache_123.320.song, the text
        // after its first dot is 320.song, and the text before the next dot is 320, which parses
        // to 320.
        int endex = path.lastIndexOf("/");

        if (endex > 0) {
            String tmp = path.substring(endex + 1, path.length());
            int first = tmp.indexOf(".") + 1;

            // first is indexOf(".") + 1, so a value above 1 requires a dot that is not the first
            // character of the name. A name starting with a dot, or with no dot at all, returns 0.
            if (first > 1) {
                tmp = tmp.substring(first);
                int euIndex = tmp.indexOf(".");

                // Requires a second dot with at least one character before it, so "123..song" or a
                // name with one dot returns 0. A segment that is not a number also falls through
                // to 0.
                if (euIndex > 0) {
                    tmp = tmp.substring(0, euIndex);
                    try {
                        return Integer.parseInt(tmp);
                    } catch (Exception e) {
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Like isDatFile, this is a bare suffix test on the letters "song".
     */
    public static boolean isSongFile(String path) {
        return path != null && path.endsWith("song");
    }

    public static boolean isCacheFile(String path) {
        return isSongFile(path) || isDatFile(path);
    }

    /**
     * Reads the bitrate from the info file's name, not its contents. For 123.320.info, dropping
     * ".info" leaves 123.320 and its last segment 320 is parsed. An info file that is missing or
     * stale, or a non-numeric segment, gives 0.
     */
    public static int readInfoBitrate(String path) {
        File file = findInfoFile(path);
        if (file == null) {
            return 0;
        }

        String name = file.getName();
        name = FileUtils.getExtension(FileUtils.removeExtension(name));

        if (!TextUtils.isEmpty(name)) {
            try {
                return Integer.parseInt(name);
            } catch (NumberFormatException e) {
            }
        }

        return 0;
    }

    /**
     * Pairs with writeInfoData. The first unsigned int, the DownType ordinal, is read only to
     * advance the stream, and the second is the bitrate.
     */
    public static int readBitrateFromFile(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }

        int bitrate = 0;

        try {
            FileInputStream fis = new FileInputStream(file);
            long bit;
            try {
                IoUtil.readUnsignedInt(fis);

                bit = IoUtil.readUnsignedInt(fis);
            } finally {
                fis.close();
            }
            // The unsigned value is narrowed to int. Values above Integer.MAX_VALUE wrap negative
            // and are clamped to 0 below, as are read failures that leave bitrate at 0.
            bitrate = (int) bit;
        } catch (Exception e) {
        }

        if (bitrate < 0) {
            bitrate = 0;
        }

        return bitrate;
    }

    /**
     * 按rid查找下载记录，返回第一个存在的文件路径
     * 没有存在的文件时，返回最后读到的路径；没有记录时返回null
     */
    public static String getDownloadFile(long rid) {
        LogFacade.logInfo("DownCacheMgr", "getDownloadFile: " + rid);
        String filepath = null;
        try {
            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");
            Application application = App.getApplication();

            ContentResolver resolver = application.getContentResolver();
            // Rows are read in provider order with no sorting. The path by the "file" column is
            // kept on each step, so when no file exists the last row's path is what gets returned.
            Cursor cursor = resolver.query(uri, null, "rid=?",
                    new String[]{String.valueOf(rid)}, null);
            try {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("file");
                    filepath = cursor.getString(index);

                    if (FileUtils.isExists(filepath)) {
                        break;
                    }
                }
            } catch (Exception e1) {
                LogFacade.logInfo("DownCacheMgr", "e1:" + e1);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e2) {
            LogFacade.logInfo("DownCacheMgr", "e:" + e2);
        }

        LogFacade.logInfo("DownCacheMgr", "getDownloadFile end");
        return filepath;
    }

    /**
     * 提供本地已下载的对应rid的歌曲的码率
     *
     * @param rid rid为整形数字
     * @return 本地已下载的对应rid的码率 0表示没找到
     */
    public static int getDownloadMusicBitrate(long rid) {
        // Picks the highest recorded bitrate whose file is still on disk. It ignores any requested
        // level, unlike getDownloadSong, and any provider error gives 0.
        LogManager.info("DownCacheMgr", "getDownloadMusicBitrate: " + rid);
        try {
            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");

            Application application = App.getApplication();
            ContentResolver resolver = application.getContentResolver();
            //按码率降序查找对应的码率与文件
            Cursor cursor = resolver.query(uri, queryColumns, "rid=?", new String[]{String.valueOf(rid)},
                    "bitrate desc");
            try {

                while (cursor.moveToNext()) {
                    int bitrate = cursor.getInt(0);
                    //如果文件存在就返回其bitrate
                    if (FileUtils.isExists(cursor.getString(1))) {
                        return bitrate;
                    }
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e1) {
        }
        return 0;
    }


    /**
     * 按rid查找码率不低于bitrate且文件存在的下载歌曲
     *
     * @param rid
     * @param bitrate 需要的码率
     * @return 找不到时返回null
     */
    public static DownloadSongInfo getDownloadSong(long rid, int bitrate) {

        LogFacade.logInfo("DownCacheMgr", "getDownloadSong: " + rid + " bitrate: " + bitrate);
        try {
            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "kwhd_downpathmusicfiles");

            Application application = App.getApplication();
            ContentResolver resolver = application.getContentResolver();
            //降序查找
            Cursor cursor = resolver.query(uri, queryColumns, "rid=?", new String[]{String.valueOf(rid)},
                    "bitrate desc");
            try {

                while (cursor.moveToNext()) {
                    int downloadBitrate = cursor.getInt(0);
                    //本地码率不低于需要的码率时才可用
                    if (downloadBitrate >= bitrate) {
                        DownloadSongInfo song = new DownloadSongInfo();
                        song.path = cursor.getString(cursor.getColumnIndex("file"));
                        song.bitrate = downloadBitrate;
                        if (FileUtils.isExists(song.path)) {
                            return song;
                        }
                    }
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e1) {
        }
        return null;
    }

    /**
     * Looks only for "name-artist.aac" in the configured download path, or in directory 2 when
     * none is set. Both names are passed through toValidFileName so they match how such files are
     * named. A hit always reports bitrate 24.
     */
    public static DownloadSongInfo findAacDownloadSong(Music music) {
        StringBuilder builder;

        if (!TextUtils.isEmpty(ServiceLocator.getSettingModule().getDownloadPath()))
            builder = new StringBuilder(ServiceLocator.getSettingModule().getDownloadPath());
        else
            builder = new StringBuilder(PathUtils.getDirectory(2));
        builder.append(FileUtils.toValidFileName(music.name));
        builder.append('-');
        builder.append(FileUtils.toValidFileName(music.artist));
        builder.append(".aac");
        String pathM4a = builder.toString();

        if (FileUtils.isExists(pathM4a)) {
            DownloadSongInfo info = new DownloadSongInfo();
            info.path = pathM4a;
            info.bitrate = 24;
            return info;
        }

        return null;
    }

    /**
     * The play-while-download cache file of a song, or null.
     */
    public static String getCacheFilePath(long rid) {
        return getDownloadWhenPlayPath(rid);
    }

    /**
     * The first cache file the player left for a song, or null.
     */
    public static String getPlayCacheFilePath(long rid) {
        // Takes the first "cache_" song file found in directory 7. The order comes from findFiles,
        // not from bitrate.
        List<String> files = listCacheFiles(rid);
        return files == null || files.isEmpty() ? null : files.get(0);
    }

    /**
     * Bitrate of a song's play-while-download cache file; 0 when there is none.
     */
    public static int getCacheQuality(long rid) {
        String path = getDownloadWhenPlayPath(rid);
        // The bitrate comes from the cache file's name through parseBitrate, so a name without a
        // numeric second segment yields 0.
        return path == null ? 0 : parseBitrate(path);
    }

    /**
     * Bitrate recorded for a downloaded file; 0 when unknown.
     */
    public static int getFileQuality(String path) {
        return readInfoBitrate(path);
    }

    /**
     * Returns null rather than an empty list when nothing matches. getPlayCacheFilePath handles
     * both cases.
     */
    public static List<String> listCacheFiles(long rid) {
        List<String> list = new ArrayList();

        String path = PathUtils.getDirectory(7);
        String sid = "cache_" + rid;
        File[] files = FileUtils.findFiles(path, sid + ".*.song");
        if (files == null || files.length == 0) {
            return null;
        }

        for (File file : files) {
            list.add(file.getPath());
        }

        return list;
    }

    public static DownloadSongInfo findDownloadSong(DownloadProxy.DownType type, MusicQuality quality, long rid) {
        return findDownloadSongAtBitrate(type, quality, rid, 0);
    }

    public static DownloadSongInfo findDownloadSongAtBitrate(DownloadProxy.DownType type, MusicQuality quality, long rid, int bitrate) {

        // MV downloads are never served from these song records or files.
        if (type == DownloadProxy.DownType.DOWNMV) {
            return null;
        }
        // A bitrate of 0 or less means no explicit level was given, so it is derived from the
        // quality and type. findDownloadSong always takes this path.
        if (bitrate <= 0) {
            bitrate = DownloadQualities.getBitrate(quality, type);
        }
        //如果有歌曲就返回歌曲 不存在就继续查找缓存文件
        DownloadSongInfo local = getDownloadSong(rid, bitrate);
        if (local != null) {
            return local;
        }

        // 如果是缓存的形式开启的下载
        boolean prefix = type == DownloadProxy.DownType.PREFETCH
                || type == DownloadProxy.DownType.PLAY;
        String filename = prefix ? "cache_" : "";

        String path = PathUtils.getDirectory(7);
        File[] files = FileUtils.findFiles(path, filename + rid + ".*.song");
        if (files == null || files.length == 0) {
            return null;
        }

        // Files are taken in findFiles order, and the first at or above the requested bitrate
        // wins, which is not necessarily the highest one.
        for (File file : files) {
            int fileBitrate = parseBitrate(file.getPath());
            if (fileBitrate >= bitrate) {
                DownloadSongInfo song = new DownloadSongInfo();
                song.path = file.getPath();
                song.bitrate = fileBitrate;
                return song;
            }
        }

        return null;
    }

    /**
     * 匹配是否存在播放时缓存，返回缓存文件路径
     */
    public static String getDownloadWhenPlayPath(long rid) {
        String filepath = null;
        try {
            Uri uri = Uri
                    .withAppendedPath(KuwoContentProvider.getContentUri(), "download_when_play_list");
            Application application = App.getApplication();

            ContentResolver resolver = application.getContentResolver();
            Cursor cursor = resolver.query(uri, null, "rid=?",
                    new String[]{String.valueOf(rid)}, null);

            try {
                // Returns the first row whose file exists. If none exists, the last path read is
                // returned; with no rows the result is null.
                while (cursor != null && cursor.moveToNext()) {
                    filepath = cursor.getString(cursor.getColumnIndex("filepath"));
                    if (FileUtils.isExists(filepath)) {
                        return filepath;
                    }
                }
            } catch (Exception e1) {
                LogFacade.logInfo("DownCacheMgr", "e1:" + e1);

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            return filepath;
        } catch (Exception e2) {
            LogFacade.logInfo("DownCacheMgr", "e:" + e2);
        }
        return filepath;
    }

    /**
     * A null path gives an empty string. Names ending in "song" or "dat" drop one extension before
     * taking the last dot segment, so 123.320.song yields 320; other paths just yield their last
     * segment.
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return "";
        }

        if (path.endsWith("song") || path.endsWith("dat")) {
            return FileUtils.getExtension(FileUtils.removeExtension(path));
        } else {
            return FileUtils.getExtension(path);
        }
    }

    public static String findDatFile(DownloadProxy.DownType type, MusicQuality quality, long rid) {
        int bitrate = DownloadQualities.getBitrate(quality, type);

        // For song and MV types an exact match on "rid.bitrate.*.dat" is tried first. DOWNMV then
        // also falls through to the general scan, where it takes the non-SONG branch.
        if (type == DownloadProxy.DownType.SONG || type == DownloadProxy.DownType.DOWNMV) {
            String pathName = PathUtils.getDirectory(7);

            // .aac dat, .APE dat, wma dat
            File[] files = FileUtils
                    .findFiles(pathName, rid + "." + bitrate + ".*.dat");
            if (files != null && files.length > 0) {
                return files[0].getPath();
            }
        }

        String path = PathUtils.getDirectory(7);
        // .aac dat, .APE dat, wma dat
        File[] files = FileUtils.findFiles(path, rid + ".*.dat");
        if (files == null || files.length == 0) {
            return null;
        }
        File downfile = null;

        for (File file : files) {
            String p = file.getPath();
            int fileBitrate = parseBitrate(p);

            // SONG returns the first file at or above the derived bitrate. Other types return the
            // first file with bitrate above 24 and at most 48, or failing that the last one found
            // at 24 or below. For files at 128, 24 and 48, the 48 file is returned; for 128 and 24
            // alone, the 24 file is returned.
            if (type == DownloadProxy.DownType.SONG) {
                if (fileBitrate >= bitrate) {
                    return file.getPath();
                }
            } else {
                if (fileBitrate <= 24) {
                    downfile = file;
                } else if (fileBitrate <= 48) {
                    return file.getPath();
                }
            }
        }

        return downfile == null ? null : downfile.getPath();
    }

    public static String buildDownloadPath(FinalDownloadTask task) {
        // A task without music or progress parameters cannot produce a name, so it returns null.
        if (task == null || task.music == null
                || task.progressListener == null) {
            return null;
        }

        Music music = task.music;
        SongParams params = task.progressListener;

        long rid = music.rid;
        StringBuilder builder = new StringBuilder(PathUtils.getDirectory(7));

        if (task.type == DownloadProxy.DownType.PLAY
                || task.type == DownloadProxy.DownType.PREFETCH) {
            builder.append("cache_");
        }

        builder.append(rid);

        // Format type 1 uses the fixed tag "2496", format type 3 uses the fixed bitrate "51", and
        // all others use the bitrate, quality tag and format from the parameters. For rid 123 with
        // type PLAY in the last case, the name is cache_123.<bitrate>.<tag>.<format>.dat.
        if (music.getFormatType() == 1) {
            builder.append('.').append(params.bitrate);
            builder.append('.').append("2496");
            builder.append('.').append("dat");
        } else if (music.getFormatType() == 3) {
            builder.append('.').append("51");
            builder.append('.').append(params.format);
            builder.append('.').append("dat");
        } else {
            builder.append('.').append(params.bitrate);
            builder.append('.').append(params.qualityTag);
            builder.append('.').append(params.format);
            builder.append('.').append("dat");
        }

        String path = builder.toString();
        // Only an existing, non-empty file is returned. A missing or zero-length partial file
        // yields null, so the caller treats the download as not started.
        if (FileUtils.isExists(path)) {
            if (FileUtils.getFileSize(path) > 0) {
                return path;
            }
        }

        return null;
    }

    public static void setListener(CallbackExecutor listener) {
        DownCacheMgr.listener = listener;
    }

    /**
     * Result holder for the lookups above. path is a file that existed when it was checked, and
     * bitrate is the recorded or parsed value. bitrate has package access, so only this package
     * can read or set it directly.
     */
    public static final class DownloadSongInfo {
        public String path;
        int bitrate;

        @Override
        public String toString() {
            return "DownloadSongInfo{" +
                    "path='" + path + '\'' +
                    ", bitrate=" + bitrate +
                    '}';
        }
    }
}
