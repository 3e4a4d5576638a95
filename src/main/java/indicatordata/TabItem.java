package indicatordata;

/**
 * Where one tab of a tab strip sits: its whole bounds and the bounds of its text, in the strip's
 * coordinates.
 */
public class TabItem {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public int contentHeight() {
        return contentBottom - contentTop;
    }
}
