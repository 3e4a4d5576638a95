/*
 * Wraps an AlbumInfo and reads its id, returning -1 when no album is set; it adds no log builder
 * of its own.
 */
package app.log.event;

import cn.zenrevik.base.bean.quku.AlbumInfo;

public class AlbumRefRequest extends CgiRequest {

    private AlbumInfo album;

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }

    public long getAlbumId() {
        if (album != null) {
            return album.getId();
        }
        return -1;
    }

}
