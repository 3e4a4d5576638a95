package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.ImageRequest;
import cn.zenrevik.mod.skin.SkinManager;

/**
 * Small helpers for views and bitmaps: showing and hiding views (null is ignored), recycling
 * bitmaps, the drawable under a tab label and the small copy of a picture that a blurred
 * background is made from.
 */
public class ImageUtils {
    /** The longer side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 64;

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void makeInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void setVisible(View view) {
        showView(view);
    }

    public static void setGone(View view) {
        hideView(view);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (!isNullOrRecycled(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * Puts the skin's drawable with that id under the label's text; -1 takes it away.
     */
    public static void setSkinDrawableBottom(TextView label, int drawableId) {
        if (label == null) {
            return;
        }
        Drawable bottom = null;
        if (drawableId != -1) {
            bottom = SkinManager.getInstance().getDrawable(drawableId);
            if (bottom != null) {
                bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
            }
        }
        Drawable[] drawables = label.getCompoundDrawables();
        label.setCompoundDrawables(drawables[0], drawables[1], drawables[2], bottom);
    }

    /** A small copy of the picture, kept in proportion; null for a missing or recycled one. */
    public static Bitmap createThumbnail(Bitmap source) {
        if (isNullOrRecycled(source)) {
            return null;
        }
        float scale = (float) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight());
        if (scale >= 1f) {
            return source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * The Glide model of a picture URL, or null for an empty one.
     */
    public static ImageRequest getGlideModel(String url) {
        return url == null || url.isEmpty() ? null : new ImageRequest(url);
    }
}
