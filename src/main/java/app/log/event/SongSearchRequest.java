package app.log.event;

/**
 * Accurate song search: songs matching an album, a song name and an artist.
 */
public class SongSearchRequest extends CgiRequest {
    private String album;
    private String songName;
    private String artist;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
