/*
 * Carries one style entry's display, progress, VIP and pay data as plain mutable fields, with no
 * checks between them. index is the one field exposed under another name: getId returns it as a
 * string for the spectrum settings.
 */
package app.model2;

public class ConfigInfo {
	private String url;
	private int progress;
	private int total;
	private int sampleRate;
	private String cover;
	private String artist;
	private int offset;
	private String desc;
	private boolean finished;
	private String tag;
	/**
	 * Set only through resetIndex and read only through getId; for example, resetIndex(4) makes
	 * getId return "4".
	 */
	private int index;
	private int vipType;
	private String paySource;

	public String getTag(){ return tag; }

	public int getProgress() {
		return progress;
	}
	
	public int getTotal() {
		return total;
	}

	public int getSampleRate() {
		return sampleRate;
	}
	
	public String getUrl(){
	    return url;
	}

	public String getCover() {
		return cover;
	}

	public String getArtist() {
		return artist;
	}

	public int getOffset() {
		return offset;
	}
	
	public String getDesc() {
		return desc;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setProgress(int progress){ this.progress = progress; }

    public void setTag(String tag){ this.tag = tag; }

	public void setTotal(int total){ this.total = total; }

	public void setSampleRate(int sampleRate){ this.sampleRate = sampleRate; }

	public void setUrl(String url){ this.url = url; }

	public void setFinished(boolean finished){ this.finished = finished; }

	public void setCover(String cover){ this.cover = cover; }

	public void setArtist(String artist){ this.artist = artist; }

	public void setOffset(int offset){ this.offset = offset; }

	public void setDesc(String desc){ this.desc = desc; }

	public void clearSource(String url){}

	public void resetIndex(int index){ this.index = index; }

	public void resetCount(int count){}

	public void resetLevel(int level){}

	public void clearTag(String tag){}

	/** The style's id, as the spectrum settings store it. */
	public String getId(){ return String.valueOf(index); }

	/** 0 free, 1 for car VIPs, 2 for super VIPs. */
	public int getVipType(){ return vipType; }

	/**
	 * Stores any int unchanged, without mapping or rejecting values beyond those listed on
	 * getVipType.
	 */
	public void setVipType(int vipType){ this.vipType = vipType; }

	/** The pay page's source name, when the style needs VIP. */
	public String getPaySource(){ return paySource; }

	public void setPaySource(String paySource){ this.paySource = paySource; }
}
