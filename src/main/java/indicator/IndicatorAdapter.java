package indicator;

import android.content.Context;
import android.util.TypedValue;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorConfig;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.List;

/**
 * The titles and text style of a KwIndicator's tabs. Titles come from the list handed in, or,
 * without one, from the bound pager's adapter. The list is read again on every KwIndicator.refresh,
 * so a page that changes it in place (counts in the titles) only needs to refresh.
 */
public class IndicatorAdapter {
    private final Context context;
    private final List<String> titles;
    private final boolean vertical;
    private PagerAdapter pagerAdapter;
    private int textColorRes = R.color.tab_text_normal;
    private float selectedTextSize;
    private float normalTextSize;

    public IndicatorAdapter(Context context) {
        this(context, null, false);
    }

    public IndicatorAdapter(Context context, List<String> titles, boolean vertical) {
        this.context = context;
        this.titles = titles;
        this.vertical = vertical;
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        this.selectedTextSize = size;
        this.normalTextSize = size;
    }

    public Context getContext() {
        return context;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public int getCount() {
        if (titles != null) {
            return titles.size();
        }
        return pagerAdapter != null ? pagerAdapter.getCount() : 0;
    }

    public CharSequence getPageTitle(int page) {
        if (titles != null && page >= 0 && page < titles.size()) {
            return titles.get(page);
        }
        if (pagerAdapter != null) {
            CharSequence title = pagerAdapter.getPageTitle(page);
            return title != null ? title : "";
        }
        return "";
    }

    /**
     * The line under the selected tab; subclasses give their own.
     */
    public IndicatorConfig createIndicatorConfig() {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        return new IndicatorConfig.Builder().lineHeight(height).roundRadius(height / 2).mode(2).build();
    }

    /**
     * Colour of the tabs that are not selected; the selected one takes the skin's highlight.
     */
    public void setTextColorRes(int colorRes) {
        this.textColorRes = colorRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    /**
     * Text sizes in pixels.
     */
    public void setTextSize(float selectedSize, float normalSize) {
        this.selectedTextSize = selectedSize;
        this.normalTextSize = normalSize;
    }

    public float getSelectedTextSize() {
        return selectedTextSize;
    }

    public float getNormalTextSize() {
        return normalTextSize;
    }
}
