/*
 * Passes the results of the lyric and cover tasks back to the lyric module on the message thread.
 * Each post checks, when it runs, that the result is still for the current song, so results for a
 * song already replaced are dropped. Lyrics go through the module's onLyricsDownloaded, which also
 * tells the listeners. Covers are stored on the module first and then sent to the lyric listeners.
 */
package cn.zenrevik.mod.lyric;

import app.core.ModuleRegistry;
import app.listener.LyricListener;
import app.message.MessageManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import event.EventType;

/**
 * Hands the results of lyric and cover tasks to the lyric module and the lyric listeners.
 */
public final class LyricsNotifier {

    private LyricsNotifier() {
    }

    /**
     * Casts the registered lyric module, so that module must be a LyricsListenerImpl.
     */
    private static LyricsListenerImpl module() {
        return (LyricsListenerImpl) ModuleRegistry.getLyricModule();
    }

    public static void notifyLyrics(final Music music, final DownloadStatus status, final Lyric lyric,
                                    final Lyric secondLyric, final boolean finished) {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                // isCurrent is checked when the posted task runs, not when it is posted.
                if (module().isCurrent(music)) {
                    module().onLyricsDownloaded(status, lyric, secondLyric, finished);
                }
            }
        });
    }

    public static void notifyLyricsStatus(Music music, DownloadStatus status, boolean finished) {
        // A status with no lyrics; onLyricsDownloaded then records CANCEL or FAIL.
        notifyLyrics(music, status, null, null, finished);
    }

    public static void notifyImage(final Music music, final DownloadStatus status, final String path) {
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (!module().isCurrent(music)) {
                    return;
                }
                // The cover is stored before listeners hear of it, so getCoverPath already returns
                // it when they ask.
                module().setCoverPath(path);
                MessageManager.getInstance().send(EventType.LYRICS, new MessageManager.MessageTask<LyricListener>() {
                    @Override
                    public void handle() {
                        current.onLyricDownload(status, path);
                    }
                });
            }
        });
    }

    public static void notifyImageStatus(Music music, DownloadStatus status) {
        notifyImage(music, status, null);
    }
}
