package app.musiclist;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * 深度清理接口
 *
 */
public interface MusicRemover {
    boolean removeMusicAndLog(List<Music> delMusicList);
    /**
     * When deleteFiles is true, implementations may also remove files and report each item.
     */
    boolean removeMusic(List<Music> delMusicList, boolean deleteFiles);
}
