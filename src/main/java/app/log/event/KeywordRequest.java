/*
 * Holds one string artist id and inherits the base class's null log builder.
 */
package app.log.event;

public class KeywordRequest extends CgiRequest {
    private String artistId;

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }
}
