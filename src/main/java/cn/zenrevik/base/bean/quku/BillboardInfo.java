/*
 * A billboard list typed "Billboard" whose children are read back as TabInfo tabs, plus info and
 * pub text. getTabs copies the children into a typed list. The ignore and validate methods change
 * nothing.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BillboardInfo extends BaseQukuItemList {
	/**
	 * Construction
	 */
	public BillboardInfo() {
		super("Billboard");
	}

	/**
	 * Gets the list of tab
	 */
    public List<TabInfo> getTabs() {
        // Raw List, so each child can be cast to TabInfo one at a time.
        List items = getItems();
        if (items == null || items.size() == 0) {
            // A shared immutable empty list, so adding to the result for an empty billboard throws
            // UnsupportedOperationException.
            return Collections.EMPTY_LIST;
        }
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        // A child that isn't a TabInfo ends the loop, and the tabs before it are still returned:
        // children [tab, tab, song, tab] give the first two.
        try {
            for (int i = 0; i < items.size(); i++) {
                tabs.add((TabInfo) items.get(i));
            }
        } catch (ClassCastException E) {
        }
        return tabs;
    }

	public void ignoreNumber6(int ignore) {}
	
	public void ignoreText16(String ignore) {}
	
	public void ignoreText24(String ignore) {}
	
	public void ignoreText33(String ignore) {}
	
	public void ignoreText44(String ignore) {}
	
	public void ignoreText54(String ignore) {}
	
	public void ignoreText6(String ignore) {}

    public void validateInt2(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    private String info;
    private String pub;

    public void setInfo(String value) {
        this.info = value;
    }

    public void setPub(String value) {
        this.pub = value;
    }

    public String getInfo() {
        return info;
    }

    public String getPub() {
        return pub;
    }
}
