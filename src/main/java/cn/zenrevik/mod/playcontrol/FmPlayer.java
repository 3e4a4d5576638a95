/*
 * Contract for the radio player: the current channel, its index and the playlist, transport
 * commands that report success as a boolean, and status values from PlayDelegate.
 */
package cn.zenrevik.mod.playcontrol;

import app.lifecycle.Releasable;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public interface FmPlayer extends Releasable {
    FMContent getCurrentContent();
    int getCurrentIndex();
    List<FMContent> getPlaylist();
    boolean continuePlay();
    PlayDelegate.Status getStatus();
    boolean playPrevious();
    boolean playNext();
    void pause();
    boolean playList(List<FMContent> list, int pos);

    void stop();
}
