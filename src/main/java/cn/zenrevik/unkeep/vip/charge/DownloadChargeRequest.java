/*
 * Download form of ChargeRequest. It uses the four-argument constructor, so extraMusics stays null
 * and isFree stays false, and it adds a needConfirm flag and an int limit as public fields.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class DownloadChargeRequest extends ChargeRequest {

    public boolean needConfirm;
    public int limit;

    public DownloadChargeRequest(String action, MusicChargeConstant$MusicChargeEntrance entrance,
                                 DownloadProxy.Quality quality, List<Music> songs,
                                 boolean needConfirm, int limit) {
        super(action, entrance, quality, songs);
        this.needConfirm = needConfirm;
        this.limit = limit;
    }

}
