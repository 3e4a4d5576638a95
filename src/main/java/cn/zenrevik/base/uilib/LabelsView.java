/*
 * Builds one single-line TextView per string and places them left to right, wrapping to a new row
 * when the next label would pass the right padding. onMeasure decides the rows, hides each label
 * on a row past maxLines and sums the visible rows' heights; onLayout repeats the same wrap rule
 * over the labels still visible. Style setters restyle the existing labels, size setters request a
 * new layout.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Words laid out in rows that wrap (search hot words and history), each a tappable label. Rows
 * past maxLines are not shown.
 */
public class LabelsView extends ViewGroup {
    /**
     * The same list getLabels returns; changing it from outside does not rebuild the label views.
     */
    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener labelClickListener;
    private int maxLines = Integer.MAX_VALUE;
    private int wordMargin;
    private int textColor = 0xFF333333;
    private Drawable labelBackground;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> list) {
        labels.clear();
        if (list != null) {
            labels.addAll(list);
        }
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final TextView label = new TextView(getContext());
            final int index = i;
            label.setText(labels.get(i));
            label.setSingleLine(true);
            // Example: at density 2.0, pad is 16 px, so each label gets 32 px left and right and
            // 16 px top and bottom.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            label.setPadding(pad * 2, pad, pad * 2, pad);
            label.setOnClickListener(v -> {
                if (labelClickListener != null) {
                    labelClickListener.onLabelClick(label, labels.get(index), index);
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Gives the new labels the current color and background, since removeAllViews dropped the
        // styled ones.
        applyStyle();
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.labelClickListener = listener;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Which labels are hidden is decided in onMeasure, so a new limit needs a new measure
        // pass.
        requestLayout();
    }

    /**
     * Gap between two labels, in pixels, across and between rows.
     */
    public void setWordMargin(int wordMargin) {
        this.wordMargin = wordMargin;
        requestLayout();
    }

    public void setLabelTextColor(int color) {
        this.textColor = color;
        applyStyle();
    }

    public void setLabelBackground(Drawable background) {
        this.labelBackground = background;
        applyStyle();
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setTextColor(textColor);
            // A fresh mutated drawable per label keeps one label's state changes off the others; a
            // drawable with no constant state is not applied at all.
            if (labelBackground != null && labelBackground.getConstantState() != null) {
                label.setBackground(labelBackground.getConstantState().newDrawable().mutate());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every label stays on the first row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int line = 1;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // An empty row takes the label even when it is too wide, so a long label gets a row of
            // its own. Example: width 300, margin 10, widths 120, 120, 120: x becomes 130 then
            // 260, and 260 + 120 > 300 sends the third label to row 2.
            if (x > 0 && x + w > maxWidth) {
                line++;
                // Rows past maxLines are still counted but add no height.
                if (line <= maxLines) {
                    height += lineHeight + wordMargin;
                    lineHeight = 0;
                }
                x = 0;
            }
            // GONE here is what makes onLayout skip these labels.
            child.setVisibility(line > maxLines ? View.GONE : View.VISIBLE);
            if (line <= maxLines) {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            x += w + wordMargin;
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize of the spec's own size gives that size in every mode, so the width is the
        // offered width, not the widest row.
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starting x at the left padding and stopping at width minus the right padding gives the
        // same breaks as onMeasure's padding-free width.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + wordMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int index);
    }
}
