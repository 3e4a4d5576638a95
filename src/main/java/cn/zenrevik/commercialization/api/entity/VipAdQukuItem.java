/*
 * Adds a list of TextRecord songs to the VIP song-list info bean, stored by setSongs and returned
 * by getSongs.
 */
package cn.zenrevik.commercialization.api.entity;

import cn.zenrevik.base.bean.VipSongListInfo;

import java.util.List;

import app.model.TextRecord;

public class VipAdQukuItem extends VipSongListInfo {
    private List<TextRecord> songs;

    public List<TextRecord> getSongs() {
        return songs;
    }

    public void setSongs(List<TextRecord> list) {
        this.songs = list;
    }
}
