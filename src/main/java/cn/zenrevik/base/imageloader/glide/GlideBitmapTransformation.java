package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base of the app's bitmap transformations (round corners, circle crop) that image options apply
 * through Glide.
 */
public abstract class GlideBitmapTransformation extends BitmapTransformation {
}
