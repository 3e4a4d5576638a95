/*
 * BaseListener receiving a request state, a message and one VinylAlbumDetailInfo for a vinyl album
 * detail request.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface VinylAlbumDetailListener extends BaseListener {

    void onVinylAlbumDetail(QukuRequestState pRequestState,
            String pMessage, VinylAlbumDetailInfo pVinylAlbumDetailInfo);
}
