/*
 * Shows one TextView title per IndicatorAdapter page in a LinearLayout, with an IndicatorView
 * layered underneath that draws the marker. setAdapter and bindViewPager may come in either order:
 * each one links the adapter to the pager's adapter once both exist, and each rebuilds the titles.
 * Pager events pass through pageListener, which keeps selected in step and forwards to the
 * IndicatorView. onLayout turns each title's bounds and text size into a TabItem in the shared
 * items list, which was handed to the IndicatorView, and then moves the marker to the selected
 * tab.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import indicator.IndicatorAdapter;
import indicator.IndicatorView;
import indicatordata.TabItem;

/**
 * Tab strip above (or beside) a ViewPager: one title per page from its IndicatorAdapter and an
 * IndicatorView under the selected one. A tap on a title turns the pager to that page, and the
 * pager's scrolling moves the indicator.
 */
public class KwIndicator extends FrameLayout {
    /**
     * Created in the constructor and never replaced, so it is the only holder of the title views.
     */
    private final LinearLayout tabContainer;
    private IndicatorAdapter adapter;
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    /**
     * Index of the highlighted title; it comes from the pager when one is bound, and otherwise
     * from taps.
     */
    private int selected;
    /**
     * One list, handed to each new IndicatorView and refilled in place on every layout.
     */
    private final List<TabItem> items = new ArrayList<>();

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicatorView != null) {
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before updateTitles, which reads it to decide which title is highlighted.
            selected = position;
            updateTitles();
            if (indicatorView != null) {
                indicatorView.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (indicatorView != null) {
                indicatorView.onPageScrollStateChanged(state);
            }
        }
    };

    public KwIndicator(Context context) {
        this(context, null);
    }

    public KwIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KwIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabContainer = new LinearLayout(context);
        // Added first; setAdapter inserts the indicator at index 0, below this container, so the
        // marker is drawn behind the titles.
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        if (indicatorView != null) {
            // Drops the previous indicator so a second setAdapter leaves only one drawn.
            removeView(indicatorView);
        }
        // The config is read once, here; a later config change needs another setAdapter.
        indicatorView = new IndicatorView(getContext(), adapter.createIndicatorConfig());
        indicatorView.setItems(items);
        addView(indicatorView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabContainer.setOrientation(adapter.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // With no pager yet, bindViewPager does this step later.
        if (viewPager != null) {
            adapter.setPagerAdapter(viewPager.getAdapter());
        }
        buildTabs();
    }

    public void bindViewPager(ViewPager pager) {
        // Detaching from the old pager keeps its page changes from still moving this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Taken from the pager so the first highlight matches the page it already shows.
        selected = pager.getCurrentItem();
        if (adapter != null) {
            adapter.setPagerAdapter(pager.getAdapter());
        }
        buildTabs();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Reads the titles and colours again (after a title or skin change).
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        // A changed page count needs new title views; the same count only needs new text and
        // colours.
        if (tabContainer.getChildCount() != adapter.getCount()) {
            buildTabs();
        } else {
            updateTitles();
        }
        if (indicatorView != null) {
            indicatorView.invalidate();
        }
    }

    private void buildTabs() {
        tabContainer.removeAllViews();
        if (adapter == null) {
            return;
        }
        boolean vertical = adapter.isVertical();
        // Builds getCount() titles in page order, so child i always stands for page i.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            // 12dp turned into pixels, e.g. 24px of side padding at a density of 2.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            title.setPadding(pad, 0, pad, 0);
            final int index = i;
            // With a pager, its page change reaches pageListener; without one, the listener is
            // called directly so the highlight and marker still move.
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    } else {
                        pageListener.onPageSelected(index);
                    }
                }
            });
            // Vertical strips share their height equally through weight 1 on a zero height;
            // horizontal titles take their text width.
            LinearLayout.LayoutParams params = vertical
                    ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabContainer.addView(title, params);
        }
        updateTitles();
    }

    private void updateTitles() {
        if (adapter == null) {
            return;
        }
        int normal = SkinManager.getInstance().getColor(adapter.getTextColorRes());
        // The highlight colour follows the deep or shallow theme, while the normal colour comes
        // from the adapter.
        int highlight = SkinManager.getInstance().getColor(SkinManager.getInstance().isDeepTheme()
                ? R.color.text_color_highlight : R.color.text_color_highlight_shallow);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView title = (TextView) tabContainer.getChildAt(i);
            boolean isSelected = i == selected;
            title.setText(adapter.getPageTitle(i));
            title.setTextColor(isSelected ? highlight : normal);
            // The adapter's sizes are applied as raw pixels, not sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    isSelected ? adapter.getSelectedTextSize() : adapter.getNormalTextSize());
            title.setSelected(isSelected);
        }
    }

    /**
     * The indicator view under the titles fills the strip, so at wrap_content it would take all
     * the room it is offered: there the strip takes its titles' size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The titles are measured first so their size can stand in for wrap_content.
        measureChild(tabContainer, widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps an EXACTLY size, caps the titles' size at an AT_MOST limit, and
        // otherwise uses it; e.g. titles 300px wide under AT_MOST 800 give 300.
        int width = resolveSize(tabContainer.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(tabContainer.getMeasuredHeight(), heightMeasureSpec);
        // Passing EXACTLY makes the indicator view take this size instead of all the room offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt after every layout, because title positions change with text, size and
        // orientation.
        items.clear();
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView title = (TextView) tabContainer.getChildAt(i);
            TabItem item = new TabItem();
            item.left = title.getLeft();
            item.top = title.getTop();
            item.right = title.getRight();
            item.bottom = title.getBottom();
            // The text is centred in its tab, e.g. tab left 100, width 200 and text 80 give
            // contentLeft 160 and contentRight 240.
            int textWidth = (int) title.getPaint().measureText(String.valueOf(title.getText()));
            int textHeight = title.getLineHeight();
            item.contentLeft = item.left + (item.width() - textWidth) / 2;
            item.contentRight = item.contentLeft + textWidth;
            // The line height is centred the same way vertically.
            item.contentTop = item.top + (item.bottom - item.top - textHeight) / 2;
            item.contentBottom = item.contentTop + textHeight;
            items.add(item);
        }
        // Places the marker on the selected tab once positions exist; with no tabs nothing is
        // sent.
        if (indicatorView != null && !items.isEmpty()) {
            indicatorView.onPageScrolled(selected, 0, 0);
        }
    }
}
