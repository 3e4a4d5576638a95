/*
 * Carries a radio channel snapshot like FMContent, but with a Long timestamp, the host as text and
 * the next scheduled program taken from FmSchedule. Values go in only through setters, which store
 * their argument as given. toString is the one member that reads them back.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

public class FmInfo implements Serializable {

    /**
     * Boxed Long, so it stays null until setDateTime is called; toString then prints
     * dateTime='null'.
     */
    private Long dateTime; // 当前时间
    private int listenerCount; // 听众数量
    private String hz; // 频率
    private String programName; // 节目名称
    private int locationId; // 地域id
    private String name; // 频道名称
    private String pic; // 频道图片
    private String programCompere; //电台主播

    /**
     * 频道分类id
     */
    private int categoryId;
    /**
     * 频道地址
     */
    private String url;
    /**
     * 节目id
     */
    private int programId;

    /**
     * 频道id
     */
    private String channelId;

	/**
	 * Nested schedule entry for the program after the current one; it stays null until
	 * setNextProgram is called.
	 */
	private FmSchedule.FmProgram nextProgram;

    public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public void setHz(String hz) {
		this.hz = hz;
	}
    public void setListenerCount(int listenerCount) {

        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }
	public void setNextProgram(FmSchedule.FmProgram nextProgram) {
		this.nextProgram = nextProgram;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

    public void setProgramCompere(String programCompere) {
        this.programCompere = programCompere;
    }

	public void setProgramId(int programId) {
		this.programId = programId;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * nextProgram is appended through FmProgram's own toString. That class doesn't override it, so
	 * it prints as the class name and hash rather than its title and date.
	 */
	@Override
	public String toString() {
		return "FmInfo{" +
				"dateTime='" + dateTime + '\'' +
				", listenerCount=" + listenerCount +
				", hz='" + hz + '\'' +
				", programName='" + programName + '\'' +
				", locationId=" + locationId +
				", name='" + name + '\'' +
				", pic='" + pic + '\'' +
				", programCompere=" + programCompere +
				", categoryId=" + categoryId +
				", url='" + url + '\'' +
				", programId=" + programId +
				", channelId='" + channelId + '\'' +
				", nextProgram=" + nextProgram +
				'}';
	}
}
