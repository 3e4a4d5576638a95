/*
 * Builds Music records for local audio files. scanMusicTagInto opens the file with the native
 * MediaFormat reader and closes it right after reading album, artist, title, bitrate and length.
 * It then cleans each tag with fixEncoding and trimText, and fills placeholders for missing ones.
 * When the file can't be opened, has no tags or throws, buildMusicFromName takes name and artist
 * from the file name instead. isGarbledText, isCjkChar and stripPunctuation form the check
 * fixEncoding uses to reject a bad decode.
 */
package cn.zenrevik.unkeep.mod.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.EncodingUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StringUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MusicTagScanner {
    /**
     * Null or empty input comes back unchanged, as does any string EncodingUtils does not report
     * as ISO-8859-1. When the GBK decode is also empty or garbled the result is an empty string,
     * which callers treat like a missing tag. An UnsupportedEncodingException falls through to the
     * original text.
     */
    public static String fixEncoding(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        try {
            // ISO-8859-1 tags are re-decoded as UTF-8, falling back to GBK when the result looks garbled
            if (EncodingUtils.isEncoding(name, "ISO-8859-1")) {
                String decoded = new String(name.getBytes("ISO-8859-1"), "UTF-8");
                if (EncodingUtils.containsInvalidChars(decoded) || isGarbledText(decoded)) {
                    decoded = new String(name.getBytes("ISO-8859-1"), "GBK");
                    if (TextUtils.isEmpty(decoded) || isGarbledText(decoded)) {
                        decoded = "";
                    }
                }
                return decoded;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Fills a Music from the path alone and returns null when the path has no extension. Only
     * paths under PathUtils.getDirectory(2), compared case-insensitively, are split at the first
     * hyphen: text before it becomes the name and text after it the artist, so Song-Singer gives
     * name Song and artist Singer. With no hyphen, or nothing after it as in Song-, the whole file
     * name becomes the name and the artist is the placeholder. Album is always the placeholder,
     * and fileSize is set only when the file exists.
     */
    @SuppressLint({"DefaultLocale"})
    private static Music buildMusicFromName(String path) {
        String ext = FileUtils.getExtension(path);
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        Music music = new Music();
        music.fileFormat = ext.toLowerCase();

        String localMusicPath = PathUtils.getDirectory(2);
        if (path.toLowerCase().startsWith(localMusicPath.toLowerCase())) {
            String artistName = "";
            String musicName = "";
            String fileName = FileUtils.getFileName(path);
            try {
                int index = fileName.indexOf("-");
                if (index == -1) {
                    artistName = "";
                    musicName = "";
                } else {
                    musicName = fileName.substring(0, index);
                    artistName = fileName.substring(index + 1, fileName.length());
                }
            } catch (Exception e) {
                artistName = "";
                e.printStackTrace();
            }
            if (!artistName.equals("")) {
                music.name = musicName;
                music.artist = artistName;
            } else {
                music.name = FileUtils.getFileName(path);
                music.artist = "未知歌手";
            }
        } else {
            music.name = FileUtils.getFileName(path);
            music.artist = "未知歌手";
        }
        // An artist that is only whitespace also falls back to the placeholder.
        String artist = music.artist;
        if (TextUtils.isEmpty(artist)) {
            music.artist = "未知歌手";
        } else {
            artist = trimText(artist);
            if (TextUtils.isEmpty(artist)) {
                music.artist = "未知歌手";
            } else {
                music.artist = artist;
            }
        }
        String name = music.name;
        name = trimText(name);
        if (!TextUtils.isEmpty(name)) {
            music.name = name;
        }
        music.album = "未知专辑";
        music.filePath = path;
        File f = new File(path);
        if (f.exists()) {
            music.fileSize = (int) f.length();
        }
        // replace removes every occurrence of cache_, not only a leading one.
        music.name = music.name.replace("cache_", "");
        return music;
    }

    /**
     * Besides the ideograph blocks this accepts the general punctuation, CJK symbol and
     * half/full-width form blocks, so full-width marks and curly quotes count as CJK here.
     */
    private static boolean isCjkChar(char c) {
        UnicodeBlock uBlock = UnicodeBlock.of(c);
        return uBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || uBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || uBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || uBlock == UnicodeBlock.GENERAL_PUNCTUATION || uBlock == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || uBlock == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Ideographs and other letters or digits are skipped by isLetterOrDigit, so only the symbols
     * left after stripPunctuation are counted. The text counts as garbled when more than 40% of
     * those symbols lie outside the blocks isCjkChar accepts: 3 of 5 gives 0.6 and true, while 2
     * of 5 gives exactly 0.4 and false. Empty input, a failed strip, or text with no such symbols
     * returns false.
     */
    public static boolean isGarbledText(String s) {
        int nonCjkCount = 0;
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String stripped = null;
        try {
            stripped = stripPunctuation(s);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(stripped)) {
            return false;
        }
        // Share of non-CJK symbols among all characters that are neither letters nor digits
        int totalCount = 0;
        for (char c : stripped.trim().toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                if (!isCjkChar(c)) {
                    nonCjkCount++;
                }
                totalCount++;
            }
        }
        if (totalCount == 0) {
            return false;
        }
        return ((float) nonCjkCount) / ((float) totalCount) > 0.4;
    }

    public static Music scanMusicTag(String fullPath) {
        return scanMusicTagInto(fullPath, null);
    }

    /**
     * The music argument is filled and returned only on the tagged path. Each fallback returns a
     * new object from buildMusicFromName and leaves the argument untouched. An empty path, or one
     * without an extension, logs a warning and returns null.
     */
    public static Music scanMusicTagInto(String fullPath, Music music) {
        if (TextUtils.isEmpty(fullPath)) {
            LogFacade.warn("ScanMusicTag", "[scanMusicTag] path is empty");
            return null;
        }
        String ext = FileUtils.getExtension(fullPath);
        if (TextUtils.isEmpty(ext)) {
            LogFacade.warn("ScanMusicTag", "[scanMusicTag] get extension failed: " + fullPath);
            return null;
        }
        try {
            MediaFormat m = new MediaFormat();
            if (!m.open(fullPath)) {
                return buildMusicFromName(fullPath);
            }
            String album;
            String artist;
            String title;
            int bps;
            int duration;
            // close sits in finally so the native reader is released even when a getter throws;
            // the outer catch then takes the file-name fallback.
            try {
                album = m.album();
                artist = m.artist();
                title = m.title();
                bps = m.bitrate();
                duration = m.length();
            } finally {
                m.close();
            }
            // With no tags at all, the name-based record still gets quality and duration from the
            // opened file.
            if (TextUtils.isEmpty(album) && TextUtils.isEmpty(artist) && TextUtils.isEmpty(title)) {
                Music music2 = buildMusicFromName(fullPath);
                if (music2 != null) {
                    if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                        music2.quality = MusicQuality.LOSSLESS;
                    } else {
                        music2.quality = MusicQuality.fromBitrate(bps);
                    }
                    music2.duration = duration;
                }
                return music2;
            }
            if (music == null) {
                music = new Music();
            }
            // FLAC and APE are marked lossless whatever their bitrate; other formats are graded by
            // MusicQuality.fromBitrate.
            if ("flac".equalsIgnoreCase(ext) || "ape".equalsIgnoreCase(ext)) {
                music.quality = MusicQuality.LOSSLESS;
            } else {
                music.quality = MusicQuality.fromBitrate(bps);
            }
            music.filePath = fullPath;
            music.fileFormat = ext.toLowerCase();
            File f = new File(fullPath);
            if (f.exists()) {
                music.fileSize = (int) f.length();
            }
            music.album = "未知专辑";
            // Each tag goes through fixEncoding and then trimText. A result that is empty, for
            // example because both decodes looked garbled, or that StringUtils2.isInvalidText
            // rejects, leaves the placeholder in place.
            if (!TextUtils.isEmpty(album)) {
                album = fixEncoding(album);
                album = trimText(album);
                if (!TextUtils.isEmpty(album) && !StringUtils2.isInvalidText(album)) {
                    music.album = album;
                }
            }
            music.artist = "未知歌手";
            if (!TextUtils.isEmpty(artist)) {
                artist = fixEncoding(artist);
                artist = trimText(artist);
                if (!(TextUtils.isEmpty(artist) || StringUtils2.isInvalidText(artist))) {
                    music.artist = artist;
                }
            }
            String name = FileUtils.getFileName(fullPath);
            if (name != null && name.startsWith("cache_")) {
                name = name.replace("cache_", "");
            }
            if (!TextUtils.isEmpty(title)) {
                title = fixEncoding(title);
                title = trimText(title);
                music.name = title;
                // The file name replaces the title when the cleaned title is empty or equals one
                // fixed word, ignoring case. It also replaces a title that fails
                // StringUtils2.isValidText, but only when the file name is non-empty.
                if ("kuwo".equalsIgnoreCase(title) || TextUtils.isEmpty(title)) {
                    music.name = name;
                } else if (!StringUtils2.isValidText(music.name) && !TextUtils.isEmpty(name)) {
                    music.name = name;
                }
            } else {
                music.name = name;
            }
            music.duration = duration;
            return music;
        } catch (Throwable th) {
            LogFacade.warn("ScanMusicTag", "[scanMusicTag] read audio file failed: " + fullPath);
            return buildMusicFromName(fullPath);
        }
    }

    /**
     * Minimal record with placeholder album and artist; unlike buildMusicFromName it sets no
     * format or size and never touches the file.
     */
    public static Music createFallbackMusic(String path) {
        Music m = new Music();
        m.filePath = path;
        m.name = FileUtils.getFileName(path);
        m.album = "未知专辑";
        m.artist = "未知歌手";
        return m;
    }

    /**
     * Removes whitespace first, then every Unicode punctuation character. Last it removes the
     * listed ASCII and full-width symbols such as $, +, | and ￥, which \p{P} does not cover. Both
     * patterns are compiled on every call.
     */
    public static String stripPunctuation(String s) throws PatternSyntaxException {
        String pattern = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        return Pattern.compile(pattern).matcher(Pattern.compile("\\s*|\t*|\r*|\n*").matcher(s).replaceAll("").replaceAll("\\p{P}", "")).replaceAll("");
    }

    /**
     * Null and empty input is returned as is, so a null tag stays null.
     */
    public static String trimText(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return s.trim();
    }
}
