package indicatorutil;

import java.util.List;

import indicatordata.TabItem;

/**
 * Tab positions for the indicator. A position past either end (the pager asks for position + 1 on
 * the last page) gets an imagined tab of the nearest tab's size beside it, so the indicator has a
 * place to move to.
 */
public class TabHelper {
    public static TabItem getTabItem(List<TabItem> items, int position) {
        if (items == null || items.isEmpty()) {
            return new TabItem();
        }
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        TabItem near = position < 0 ? items.get(0) : items.get(items.size() - 1);
        int steps = position < 0 ? position : position - items.size() + 1;
        int shift = steps * near.width();
        TabItem item = new TabItem();
        item.left = near.left + shift;
        item.right = near.right + shift;
        item.top = near.top;
        item.bottom = near.bottom;
        item.contentLeft = near.contentLeft + shift;
        item.contentRight = near.contentRight + shift;
        item.contentTop = near.contentTop;
        item.contentBottom = near.contentBottom;
        return item;
    }
}
