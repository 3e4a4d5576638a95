/*
 * Serializable bean for one media item: id, title, source address, duration, picture, type,
 * artist, cover and album, each read and written through plain accessors. Two instances are equal
 * when their ids match, whatever the other fields hold, and hashCode uses the id alone, so the
 * pair stays consistent for use in hash sets and maps.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

/**
 * 视频资源
 * 
 */
public class Video implements Serializable {

	private long id; // 视频id
	private String title; // 视频标题
	private String source; // 视频源地址
	private long duration; // 视频时长
	private String pic; // 图片地址
	private int type;
	private String artist;
	private String cover;
	private String album;

	public int getType() {
		return type;
	}
	public String getAlbum() {
		return album;
	}
	public long getId() {
		return id;
	}
	public String getArtist() {
		return artist;
	}
	public String getCover() {
		return cover;
	}
	@Override
	public boolean equals(Object o) {
	    // Any Video subclass passes the instanceof test, so a subclass instance and a Video with
	    // the same id compare equal.
	    if (o==null || !(o instanceof Video)) return false;
	    return ((Video)o).getId()==getId();
	}
	@Override
	public int hashCode() {
	    // Folds the 64-bit id into 32 bits: id 0x100000002 gives high word 1 XOR low word 2, so 3.
	    return (int) (id ^ (id >>> 32));
	}
	public String getSource() {
		return source;
	}
	public long getDuration() {
		return duration;
	}
	public String getTitle() {
		return title;
	}
	public String getPic() {
		return pic;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return super.toString() + "[id: "+ id + ",title " + title + ",source "+source+"]";
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public void setRank(int rank) {
		
	}
	
	public void setTag(String tag) {
		
	}
	
	public void setPosition(int position) {
		
	}
}
