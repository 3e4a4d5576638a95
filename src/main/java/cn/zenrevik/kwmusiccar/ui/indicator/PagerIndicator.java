package cn.zenrevik.kwmusiccar.ui.indicator;

import java.util.List;

import indicatordata.TabItem;

/**
 * The line or pill under a tab strip: told where the tabs are and how the pager moves.
 */
public interface PagerIndicator {
    void setItems(List<TabItem> items);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
