package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A picture to load by its URL; Glide fetches it like any GlideUrl.
 */
public class ImageRequest extends GlideUrl {
    public ImageRequest(String url) {
        super(url);
    }
}
