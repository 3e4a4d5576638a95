/*
 * Album subtype adding a tag, its own artist text and a genre.
 */
package cn.zenrevik.base.bean.quku;

public class FiveOneAlbumInfo extends AlbumInfo {
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void ignoreText(String text) {
	}

    private String artist;
    private String genre;

    /**
     * Overrides AlbumInfo.setArtist, so the value lands in this class's artist field and
     * getArtistName does not see it.
     */
    public void setArtist(String value) {
        this.artist = value;
    }

    public void setGenre(String value) {
        this.genre = value;
    }

    /** Keeps the count in AlbumInfo's field, which getMusicCount reads. */
    public void setMusicCount(int value) {
        setMusicCount(String.valueOf(value));
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }
}
