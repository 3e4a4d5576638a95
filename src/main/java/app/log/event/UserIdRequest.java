/*
 * Holds a long album id with a getter and a setter, and inherits the null log builder.
 */
package app.log.event;

/**
 * 只带albumId参数的请求
 *
 * */
public class UserIdRequest extends CgiRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
