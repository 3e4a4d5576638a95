package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * Starts the charge checks before play and before download; the answers go to the checker's
 * ChargeCallback.
 */
public interface ChargeChecker {
    boolean checkBeforePlay(List<Music> musics, int index, DownloadProxy.Quality quality);

    boolean checkBeforeDownload(Music music, boolean needConfirm, int limit, DownloadProxy.Quality quality);

    void cancel();
}
