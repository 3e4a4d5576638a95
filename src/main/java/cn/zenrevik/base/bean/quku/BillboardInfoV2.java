/*
 * A group of billboards under a group name. It uses BaseQukuItemList's no-argument constructor, so
 * its type tag is "list", and its billboards list is kept apart from the inherited items.
 */
package cn.zenrevik.base.bean.quku;

import java.util.List;

public class BillboardInfoV2 extends BaseQukuItemList {

    private List<BillboardInfo> billboards;

    public List<BillboardInfo> getBillboards() {
        return billboards;
    }

    public void setBillboards(List<BillboardInfo> billboards) {
        this.billboards = billboards;
    }

    public void ignoreText17(String ignore) {
    }

    private String groupName;

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public String getGroupName() {
        return groupName;
    }
}
