/*
 * Declares playback control over a book's chapter list: starting, pausing, stopping, seeking,
 * changing speed, moving between chapters, and reading back status, position, duration and buffer.
 * Only playChapter has a body, and it passes its work to play.
 */
package cn.zenrevik.changtingkit.mgr.playcontrol;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;

import java.util.List;

public interface PlayController {

    boolean continuePlay();
    
    int getDuration();
    
    float getSpeed();
    
    PlayProxy.Status getStatus();
    
    boolean playPrevious();
    
    boolean playNext();
    
    BookBean getCurBook();
    
    ChapterBean getCurChapter();
    
    List<ChapterBean> getChapters();
    
    boolean play(BookBean book, List<ChapterBean> chapters, int index, int pos);

    /**
     * Starts the chapter at index of the current list at pos; lastPos is where the player stood
     * before.
     */
    default boolean playChapter(BookBean book, int index, int lastPos, int pos) {
        // Passes in the list from getChapters, so the current chapter list stays the same and only
        // the book, index and start position change.
        return play(book, getChapters(), index, pos);
    }
    
    void pause();
    
    int getBuffer();
    
    int getChapterIndex();
    
    int getPosition();
    
    boolean seek(int millicsecond);
    
    void setSpeed(float speed);
    
    void stop();
}
