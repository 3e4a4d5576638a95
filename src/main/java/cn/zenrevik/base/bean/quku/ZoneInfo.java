/*
 * Holds one zone's ids, source name and picture, digest, status and update type, plus haveChild
 * and a list of child zones, so zones can nest into a tree. Each setter stores its argument
 * unchanged.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A zone (section of the VIP and model content pages). No constructor of its own, so itemType is
 * "base"; the ignore methods discard their argument.
 */
public class ZoneInfo extends BaseQukuItem {

	private String createTime;
	private String digest;
	private int modelId;
	private int sourceId;
	private String sourceName;
	private String sourcePic;
	private int status;
	private int updateType;
	private long zoneId;
	/**
	 * An int rather than a boolean, set independently of childList, so nothing keeps it in step
	 * with whether childList is empty.
	 */
	private int haveChild;
	/**
	 * Stored as the caller's list instance; each child is itself a ZoneInfo that can hold children
	 * of its own.
	 */
	private java.util.List<ZoneInfo> childList;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourcePic(String sourcePic) {
		this.sourcePic = sourcePic;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}

	public void setHaveChild(int haveChild) {
		this.haveChild = haveChild;
	}

	public void setChildList(java.util.List<ZoneInfo> childList) {
		this.childList = childList;
	}

	public void ignoreText110(String ignore) {
	}

	public void ignoreText27(String ignore) {
	}

	public void ignoreNumber1(int ignore) {
	}

	public void ignoreNumber2(int ignore) {
	}

	public void ignoreText36(String ignore) {
	}

	public void ignoreText46(String ignore) {
	}

	public void ignoreNumber3(int ignore) {
	}

	public void ignoreNumber4(int ignore) {
	}

}
