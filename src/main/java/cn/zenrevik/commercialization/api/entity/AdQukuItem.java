package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.List;

import app.model.TextRecord;

public class AdQukuItem extends BaseQukuItemList {
    private List<TextRecord> items2;

    public List<TextRecord> getItems2() {
        return items2;
    }

    public void setItems(List<TextRecord> list) {
        this.items2 = list;
    }
}
