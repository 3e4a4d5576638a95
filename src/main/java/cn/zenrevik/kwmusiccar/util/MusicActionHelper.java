package cn.zenrevik.kwmusiccar.util;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.statistics.SourceType;

/**
 * What the app may do with a song, and the source (page path) that songs are played from.
 */
public class MusicActionHelper {
    /** The page path of the play action in progress, for the play logs. */
    private static SourceType currentSourceType;

    /** Lossless and Hi-Res files are large, and take long to buffer. */
    public static boolean isLargeFile(Music music) {
        return music != null && (music.isLossless() || music.isHiRes());
    }

    public static boolean isLocalMusic(Music music) {
        return music != null && music.isLocalFile();
    }

    /** Sound effects apply to every song the music player plays. */
    public static boolean isEffectSupported(Music music) {
        return music != null;
    }

    public static boolean canSetEffect(Music music) {
        return isEffectSupported(music);
    }

    public static void setSourceType(SourceType sourceType) {
        currentSourceType = sourceType;
    }

    public static SourceType getSourceType() {
        return currentSourceType;
    }

    /** Forgets the source of the last play action (another kind of content starts). */
    public static void reset() {
        currentSourceType = null;
    }

    /**
     * Marks the songs of a page with the page's path, for the play logs. Without overwrite a song
     * keeps a path it already has.
     */
    public static void applySourceType(List<Music> musics, SourceType sourceType, boolean overwrite) {
        if (musics == null || sourceType == null) {
            return;
        }
        String path = sourceType.generatePath();
        for (Music music : musics) {
            if (music != null && (overwrite || music.sourcePath == null || music.sourcePath.isEmpty())) {
                music.sourcePath = path;
            }
        }
    }

    /**
     * The same for the songs of one of the user's lists.
     */
    public static void applySourceType(MusicList list, SourceType sourceType, boolean overwrite) {
        if (list != null) {
            applySourceType(list.toList(), sourceType, overwrite);
        }
    }
}
