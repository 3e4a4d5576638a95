/*
 * A child list typed "tab", the kind that BillboardInfo.getTabs collects.
 */
package cn.zenrevik.base.bean.quku;

public class TabInfo extends BaseQukuItemList {
	/**
	 * Construction
	 */
	public TabInfo() {
		super("tab");
	}

	public void ignoreText20(String ignore) {
	}

}
