/*
 * Extends the base quku list bean with a list of TextRecord entries, which the setter stores and
 * the getter returns unchanged.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.List;

import app.model.TextRecord;

public class AdQukuItem extends BaseQukuItemList {
    private List<TextRecord> records;

    public List<TextRecord> getRecords() {
        return records;
    }

    public void setRecords(List<TextRecord> list) {
        this.records = list;
    }
}
