/*
 * Removes songs from the local-all list and from both download lists through the shared list
 * manager. It can also delete each song's file and report a deletion record for it.
 * removeMusicAndLog is removeMusic with file deletion on. The result reflects only the removal
 * from the local-all list.
 */
package app.musiclist;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.FileUtils;

import java.util.List;

/**
 * 深度清理管理器
 * The LocalMusicRemover class
 *
 */
public class LocalMusicRemover implements MusicRemover {

    /**
     * 本地所有列表
     * @return 列表对象
     */
    private MusicList getLocalAllList() {
       return ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
    }


    /**
     * 删除本地音频文件时，上报详细日志
     * @param music 音频对象
     */
    private void logDeletedMusic(Music music) {
        // Reporting stays on unless the appconfig flag isIndividualLogShow is set false; songs
        // with rid 0 or below are never reported.
        if (!ConfigStore.getBoolean("appconfig",
                          "isIndividualLogShow", true)) {
            return;
        }
        if ((music != null) && (music.rid > 0)) {

            // E.g. rid 42, name "A", artist "B", album "C" gives "RID:42|NA:A|AR:B|AL:C".
            String logUrl = "RID:" + music.rid + "|NA:" + music.name + "|AR:"
                            + music.artist + "|AL:" + music.album;
            LogFacade.reportRecord(LogDef.LogType.RD_DELETE_DOWNLOAD.name(), logUrl,
                    0);
        }

    }

    @Override
    public boolean removeMusic(List<Music> delMusicList, boolean deleteFiles) {
        MusicList localList = getLocalAllList();
        // With no local-all list, or a null or empty input, no list is touched and false is
        // returned.
        if ((localList == null) || (delMusicList == null)
            || (delMusicList.size() <= 0)) {
            return false;
        }
        boolean ret = ServiceLocator.getListMgr().removeMusics(localList.getName(),
                delMusicList);
        // The results of the two download-list removals are ignored.
        ServiceLocator.getListMgr().removeMusics(ListType.LIST_DOWNLOAD_FINISHED.getName(),
                delMusicList);
        ServiceLocator.getListMgr().removeMusics(ListType.LIST_DOWNLOAD_UNFINISHED.getName(),
                delMusicList);
        // Files are deleted only when deleteFiles is true. With false, only list entries go and the
        // files stay on disk.
        if (deleteFiles) {
            for (Music music : delMusicList) {
                FileUtils.deleteFile(music.filePath);
                logDeletedMusic(music);
            }
        }
        return ret;
    }
    @Override
    public boolean removeMusicAndLog(List<Music> delMusicList) {
        return this.removeMusic(delMusicList,true);
    }
}
