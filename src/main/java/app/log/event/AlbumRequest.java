/*
 * Holds an AlbumInfo and exposes both it and its id. Logging labels it MUSIC_LIST in ALBUM mode,
 * the same as AlbumQueryRequest.
 */
package app.log.event;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class AlbumRequest extends CgiRequest {
    private AlbumInfo album;

    public AlbumInfo getAlbum() {
        return album;
    }

    /**
     * Returns 0 when no album is set, whereas AlbumRefRequest returns -1 in that case.
     */
    public long getAlbumId() {
        if (album == null) {
            return 0;
        }
        return album.getId();
    }

    public void setAlbum(AlbumInfo albumInfo) {
        album = albumInfo;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("ALBUM");
    }
}
