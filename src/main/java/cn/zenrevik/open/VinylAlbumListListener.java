/*
 * BaseListener receiving a request state, a message and a list of VinylAlbumInfo items in a single
 * call.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface VinylAlbumListListener extends BaseListener {

    void onVinylAlbumList(QukuRequestState pRequestState,
            String pMessage, List<VinylAlbumInfo> pVinylAlbumInfoList);
}
