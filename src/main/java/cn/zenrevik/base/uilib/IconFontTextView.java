/*
 * Draws an icon font, loaded from the app's assets, in a TextView. XML attributes can set the
 * asset path and the text. If the font fails to load, the view keeps its inherited typeface.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

public class IconFontTextView extends TextView {

    private String fontPath = "iconfont/iconfont.ttf";
    private String text;

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes the default font path is applied before the constructor returns.
        if (attrs == null) {
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
            } catch (Throwable ignore) {
            }
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView);
        int indexCount = typedArray.getIndexCount();
        // getIndexCount counts only the attributes present in the XML, so the default fontPath
        // stays unless index 0 is given.
        for (int index = 0; index < indexCount; index++) {
            int attr = typedArray.getIndex(index);
            switch (attr) {
                case 0:
                    fontPath = typedArray.getString(attr);
                    break;
                case 1:
                    text = typedArray.getString(attr);
                    setText(text);
                    break;
            }
        }

        // This runs after the loop so that an XML font path replaces the default before the font
        // is loaded.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        } catch (Throwable ignore) {
        }
        typedArray.recycle();
    }
}
