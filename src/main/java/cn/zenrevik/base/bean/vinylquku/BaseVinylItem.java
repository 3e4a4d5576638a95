package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * Base of the vinyl zone's items (albums, album details, songs).
 */
public class BaseVinylItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
