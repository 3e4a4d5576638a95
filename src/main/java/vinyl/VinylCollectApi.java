/*
 * Static entry points that log a fixed tag and forward vinyl-album collect edits and
 * collected-album fetches to one shared VinylCollectServiceImpl, returning the Cache it gives
 * back.
 */
package vinyl;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.QukuErrorListener;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.unkeep.vinyl.VinylCollectService;
import cn.zenrevik.unkeep.vinyl.VinylCollectServiceImpl;

public class VinylCollectApi {

    /**
     * Created once when the class loads and shared by both static methods.
     */
    private static VinylCollectService collectApi = new VinylCollectServiceImpl();

    public static Cache editCollect(final String albumId, final VinylCollectAction action,
                                    final QukuErrorListener errorListener) {
        LogFacade.logInfo("VinylCollectApi", "editVinylAlbumCollectFunction");
        return collectApi.editAlbumCollect(albumId, action, errorListener);
    }

    public static Cache fetchCollectedAlbums(VinylAlbumListListener listener) {
        LogFacade.logInfo("VinylCollectApi", "fetchCollectedAlbumList");
        return collectApi.fetchCollectedAlbumList(listener);
    }
}
