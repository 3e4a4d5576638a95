package app.model2;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.download.model.MusicDownloadItem;
import cn.zenrevik.base.bean.Music;

/**
 * The downloads page's rows (DownloadMusicAdapter, DownloadFragment): a queued song's row holds
 * its download task, a downloaded song's row holds the song alone.
 */
public class MusicStateTest {

    @Test
    public void aQueuedRowIsNotADownloadedSongsRow() {
        MusicDownloadItem task = new MusicDownloadItem();
        task.taskId = 1;
        task.music = new Music();
        task.music.rid = 1001;
        MusicState queued = new MusicState();
        queued.setDownloadItem(task);
        MusicState downloaded = new MusicState();
        Music song = new Music();
        song.rid = 1003;
        downloaded.setMusic(song);
        assertFalse(queued.equals(downloaded));
        assertFalse(downloaded.equals(queued));
    }
}
