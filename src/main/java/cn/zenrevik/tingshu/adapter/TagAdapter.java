package cn.zenrevik.tingshu.adapter;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.TSChildTagListInfo;

import java.util.List;

/**
 * The tag tab bar of a ranking tab; the selected tab is marked selected.
 */
public class TagAdapter extends ClassifyAdapter {

    public TagAdapter(Fragment fragment, List<TSChildTagListInfo> tabs) {
        super(fragment, tabs);
    }

    @Override
    protected String label(Object tab) {
        return ((TSChildTagListInfo) tab).getName();
    }
}
