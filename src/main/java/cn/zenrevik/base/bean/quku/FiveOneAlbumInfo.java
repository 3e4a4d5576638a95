package cn.zenrevik.base.bean.quku;

/**
 * AlbumInfo with an extra tag; itemType stays "album".
 */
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
}
