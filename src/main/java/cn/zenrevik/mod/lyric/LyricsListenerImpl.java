/*
 * Keeps the lyrics and cover of the song now playing and fetches them when a song starts. Once
 * reset has registered playObserver, each played song goes to load, which cancels the previous
 * tasks, clears the old results, marks the search as running and starts a lyric task and an image
 * task on the network pool. Their results come back through LyricsNotifier, which passes them to
 * onLyricsDownloaded and setCoverPath only while isCurrent still matches the song. reset must run
 * before any song is followed, and release undoes it.
 */
package cn.zenrevik.mod.lyric;

import app.core.ModuleRegistry;
import app.listener.LyricListener;
import app.listener.empty.EmptyPlayerListener;
import app.log.event.LyricRequest;
import app.message.MessageManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import event.EventType;
import model.LyricInfo;

/**
 * The lyric module: when a song starts it fetches the song's lyrics and cover, keeps them, and
 * tells the lyric listeners.
 */
public class LyricsListenerImpl implements LyricsListener {
    private Music music;
    private Lyric lyric;
    private Lyric secondLyric;
    private String coverPath;
    /**
     * Moves from SEARCHING to SUCCESS, CANCEL or FAIL when a result arrives.
     */
    private LyricsSearchStatus searchStatus = LyricsSearchStatus.INITIALIZATION;
    private LyricsFetchTask lyricTask;
    private ImageRunner imageTask;

    private final EmptyPlayerListener playObserver = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            load(music);
        }
    };

    @Override
    public void reset() {
        // Follows play events from now on; release unregisters the same observer, so both calls
        // must pair.
        MessageManager.getInstance().register(EventType.PLAY_CONTROL, playObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().unregister(EventType.PLAY_CONTROL, playObserver);
        cancelTasks();
    }

    private void cancelTasks() {
        if (lyricTask != null) {
            // The lyric task is stopped by setting its flag, while the image task has its own
            // cancel method.
            lyricTask.cancelled = true;
        }
        if (imageTask != null) {
            imageTask.cancel();
        }
    }

    /**
     * Starts fetching the lyrics and cover of a song, dropping those of the song before.
     */
    public void load(Music music) {
        // A repeated play of the song already being searched is ignored. The same song after a
        // finished search, or any other song, starts a new fetch.
        if (music == null || isCurrent(music) && searchStatus == LyricsSearchStatus.SEARCHING) {
            return;
        }
        cancelTasks();
        this.music = music;
        lyric = null;
        secondLyric = null;
        coverPath = null;
        searchStatus = LyricsSearchStatus.SEARCHING;
        LyricInfo info = null;
        // Only a song with a positive rid gets a lyric request address; for others the task is
        // given null info.
        if (music.rid > 0) {
            LyricRequest request = new LyricRequest();
            request.setSongId(music.rid);
            // The lyric reader takes the LRC text itself (fmt=lrc), not the lines in JSON.
            info = new LyricInfo(LyricsDefine.LyricsType.LRC, UrlManagerUtils.getRequestUrl(request) + "&fmt=lrc");
        }
        lyricTask = new LyricsFetchTask(music, info);
        imageTask = new ImageRunner(music);
        KwThreadPool.execute(KwThreadPool.JobType.NET, lyricTask);
        KwThreadPool.execute(KwThreadPool.JobType.NET, imageTask);
    }

    boolean isCurrent(Music m) {
        // Songs count as the same when they are the same object or share the same positive rid, so
        // two songs both with rid 0 match only by identity.
        return m != null && music != null && (m == music || m.rid > 0 && m.rid == music.rid);
    }

    void setCoverPath(String path) {
        coverPath = path;
    }

    @Override
    public void onLyricsDownloaded(final DownloadStatus status, final Lyric lyric, final Lyric secondLyric,
                                   final boolean needRefresh) {
        this.lyric = lyric;
        this.secondLyric = secondLyric;
        // Any lyric means SUCCESS. With no lyric, a NONE status means CANCEL and every other
        // status means FAIL.
        searchStatus = lyric != null ? LyricsSearchStatus.SUCCESS
                : status == DownloadStatus.NONE ? LyricsSearchStatus.CANCEL : LyricsSearchStatus.FAIL;
        MessageManager.getInstance().send(EventType.LYRICS, new MessageManager.MessageTask<LyricListener>() {
            @Override
            public void handle() {
                current.onLyricDownloaded(status, lyric, secondLyric, needRefresh);
            }
        });
    }

    @Override
    public String getStatusText(DownloadStatus status, String key) {
        // A successful status shows the key itself; any other status shows its enum name.
        return status == DownloadStatus.SUCCESS ? key : status.name();
    }

    @Override
    public String getLyricsKey() {
        // The rid as text, or null before any song has loaded.
        return music == null ? null : String.valueOf(music.rid);
    }

    @Override
    public Lyric getLyrics() {
        return lyric;
    }

    @Override
    public LyricsSearchStatus getSearchStatus() {
        return searchStatus;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }
}
