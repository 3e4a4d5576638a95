/*
 * Behaves as a plain AppCompatTextView, and its single constructor is the one XML inflation uses.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView  {
    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
