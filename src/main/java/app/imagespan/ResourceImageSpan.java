/*
 * Supplies the drawable for the aligned span from one of three sources, tried in order: a drawable
 * passed in, an image decoded from a content Uri, or a drawable resource id. createDrawable runs
 * whenever the parent's weak cache is empty. A drawable given to the constructor is also held
 * here, so each such call returns that same object with its bounds as they were.
 */
package app.imagespan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

public class ResourceImageSpan extends AlignedDrawableSpan {

    /**
     * When non-null, returned directly with its bounds untouched, so the bounds it already has set
     * the span size.
     */
    @Nullable
    private Drawable drawable;

    /**
     * Checked before resId; when non-null the image comes from this Uri instead.
     */
    @Nullable
    private Uri uri;

    @DrawableRes
    private int resId;

    @Nullable
    private Context context;

    /**
     * constructor that takes the drawable to show and its vertical alignment within the text line.
     *
     * @param drawable  Drawable
     * @param alignment vertical alignment, see {@link AlignedDrawableSpan}
     */
    public ResourceImageSpan(@NonNull Drawable drawable, int alignment) {
        super(alignment);
        this.drawable = drawable;
    }


    @Override
    public Drawable createDrawable() {
        byte[] switches1 = SwordSwitches.switches1;
        // a registered proxy may supply the result instead of this method
        if (switches1 != null && (switches1[70] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 563);
            if (result.isSupported) {
                return (Drawable) result.result;
            }
        }
        // A given drawable wins; loading from the Uri or the resource id runs only when none was
        // passed.
        Drawable drawable = this.drawable;
        if (drawable == null) {
            if (uri != null) {
                try {
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // Bounds are set to the intrinsic size, so a 48 by 32 image makes getSize
                    // report width 48 and ascent -32.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    is.close();
                } catch (Exception e) {
                    Log.e("KwImageSpan", "Failed to loaded content " + uri, e);
                }
            } else { // 载入资源
                try {
                    drawable = context.getResources().getDrawable(resId);
                    // Same sizing as for the Uri path; a missing resource is logged and leaves the
                    // result null.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    Log.e("KwImageSpan", "Unable to find resource: " + resId);
                }
            }
        }
        // Returns null when no source produced a drawable.
        return drawable;
    }

}
