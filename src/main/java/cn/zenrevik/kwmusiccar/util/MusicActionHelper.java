package cn.zenrevik.kwmusiccar.util;

import java.util.List;

import android.content.Context;

import app.core.ServiceLocator;
import app.core.ToastUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.list.IListMgr;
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

    /** Online songs can be collected into the user's favourites; local files can't. */
    public static boolean canCollect(Music music) {
        return music != null && music.rid > 0 && !music.isLocalFile();
    }

    /**
     * A song really started playing: it goes to the top of the recent list of its source
     * (vinyl and 5.1 songs have their own), or moves there when it is already in it.
     */
    public static void handleRealPlay(Music music) {
        if (music == null) {
            return;
        }
        ListType type = music.sourceType == 1 ? ListType.LIST_RECENTLY_PLAY_VINYL
                : music.sourceType == 3 ? ListType.LIST_RECENTLY_PLAY_51 : ListType.LIST_RECENTLY_PLAY;
        IListMgr listMgr = ServiceLocator.getListMgr();
        MusicList list = listMgr.getDefaultList(type);
        if (list == null) {
            return;
        }
        int index = list.indexOfId(music.rid);
        if (index == 0) {
            return;
        }
        if (index > 0) {
            listMgr.removeMusic(list.getName(), list.get(index));
        }
        listMgr.insertMusic(list.getName(), music, 0);
    }

    /** Told how removing songs from a list ended. */
    public interface OperationCallback {
        void onSuccess();

        void onFailure();
    }

    /** The like button: online songs only. */
    public static boolean canLike(Music music) {
        return canCollect(music);
    }

    public static boolean canDownload(Music music) {
        return music != null && music.isDownloadable();
    }

    public static boolean isDownloaded(Music music) {
        return music != null && music.isDownloaded();
    }

    public static boolean canPlayMv(Music music) {
        return music != null && music.hasMv;
    }

    /** Every song that plays gets its lyrics looked up (online by id, local by name). */
    public static boolean hasLyric(Music music) {
        return music != null;
    }

    /** Online songs come in several qualities; a local file has only its own. */
    public static boolean supportsQuality(Music music) {
        return music != null && !music.isLocalFile();
    }

    /** Removes songs from one of the user's lists. */
    public static void deleteMusics(Context context, MusicList list, List<Music> musics, OperationCallback callback) {
        boolean ok = list != null && musics != null && !musics.isEmpty()
                && ServiceLocator.getListMgr().removeMusics(list.getName(), musics);
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /** Whether the song is in the user's favourite list. */
    public static boolean isFavorite(Music music) {
        MusicList favorites = ServiceLocator.getListMgr().getDefaultList(ListType.LIST_MY_FAVORITE);
        return music != null && favorites != null && favorites.indexOfId(music.rid) >= 0;
    }

    /**
     * Adds the song to the user's favourite list; from names the page (for the logs).
     * Returns 0 when it was added, -1 when it could not be.
     */
    public static int addToFavorite(Music music, int from) {
        if (!canCollect(music)) {
            return -1;
        }
        return ServiceLocator.getListMgr().addMusic(ListType.LIST_MY_FAVORITE.getName(), music) >= 0 ? 0 : -1;
    }

    /** Adds the song to the favourite list, or takes it out when it is in it already. */
    public static void toggleFavorite(Music music, int from) {
        if (isFavorite(music)) {
            ServiceLocator.getListMgr().removeMusic(ListType.LIST_MY_FAVORITE.getName(), music);
        } else if (addToFavorite(music, from) != 0) {
            ToastUtils.show("收藏失败");
        }
    }

    /**
     * Downloads the song in the quality set for playing; the download module's charge check
     * refuses a song the account may not download, and MainActivity shows why (a paid song asks
     * for VIP there). from names the page.
     */
    public static void download(final Music music, int from) {
        if (music == null) {
            return;
        }
        int quality = ServiceLocator.getSettingModule().getMusicQuality();
        ServiceLocator.getDownloadModule().startDownload(music, MusicQuality.values()[quality], false);
    }

    /**
     * The long-click menu of a song outside edit mode: collect (or uncollect) and download, each
     * offered only where the song allows it.
     */
    public static void showActionMenu(android.app.Activity activity, final Music music) {
        if (activity == null || music == null) {
            return;
        }
        final List<String> names = new java.util.ArrayList<>();
        if (canCollect(music)) {
            names.add(isFavorite(music) ? "取消收藏" : "收藏");
        }
        if (canDownload(music)) {
            names.add("下载");
        }
        if (names.isEmpty()) {
            return;
        }
        new android.app.AlertDialog.Builder(activity).setTitle(music.name)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    if ("下载".equals(names.get(which))) {
                        download(music, 11);
                    } else {
                        toggleFavorite(music, 11);
                    }
                }).show();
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
