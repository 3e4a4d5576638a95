/*
 * Exposes the audiobook player to the app's screens and outside callers through one singleton.
 * Each call is passed to the book kit's BookPlayController, which holds the book, its chapters,
 * the position and the status. Several methods are other names for the same call, so callers may
 * use any of them.
 */
package cn.zenrevik.mod.playcontrol;

import java.util.List;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;

/**
 * The audiobook player as the app's screens and outside callers see it: the book play controller
 * of the book kit.
 */
public class PlayingBookManager {
    private static final PlayingBookManager instance = new PlayingBookManager();

    public static PlayingBookManager getInstance() {
        return instance;
    }

    /**
     * Looked up again on every call rather than cached here.
     */
    private PlayController controller() {
        return BookPlayController.getInstance();
    }

    public boolean continuePlay() {
        return controller().continuePlay();
    }

    public boolean play(BookBean book, List<ChapterBean> chapters, int index) {
        // Always starts the chosen chapter from position 0.
        return controller().play(book, chapters, index, 0);
    }

    public void pause() {
        controller().pause();
    }

    public void stop() {
        controller().stop();
    }

    /**
     * Same call as stop.
     */
    public void stopPlay() {
        stop();
    }

    public boolean playNext() {
        return controller().playNext();
    }

    public boolean playPrevious() {
        return controller().playPrevious();
    }

    public boolean seek(int ms) {
        return controller().seek(ms);
    }

    /**
     * Same call as seek.
     */
    public boolean seekTo(int ms) {
        return seek(ms);
    }

    public PlayProxy.Status getStatus() {
        return controller().getStatus();
    }

    /**
     * Same call as getStatus.
     */
    public PlayProxy.Status getPlayStatus() {
        return getStatus();
    }

    public BookBean getCurrentBook() {
        return controller().getCurBook();
    }

    public ChapterBean getCurrentChapter() {
        return controller().getCurChapter();
    }

    /**
     * Same call as getCurrentChapter.
     */
    public ChapterBean getPlayingChapter() {
        return getCurrentChapter();
    }

    public List<ChapterBean> getChapterList() {
        return controller().getChapters();
    }

    public int getChapterIndex() {
        return controller().getChapterIndex();
    }

    /**
     * Same call as getChapterIndex, as is getListPosition.
     */
    public int getPlayingIndex() {
        return getChapterIndex();
    }

    public int getListPosition() {
        return getChapterIndex();
    }

    /** Position in the chapter, ms. */
    public int getPosition() {
        return controller().getPosition();
    }

    /**
     * Same call as getPosition, in ms.
     */
    public int getProgress() {
        return getPosition();
    }

    public int getBufferPercent() {
        // Returns the controller's buffer value as this method's percent.
        return controller().getBuffer();
    }

    public int getDuration() {
        return controller().getDuration();
    }

    public float getSpeed() {
        return controller().getSpeed();
    }
}
