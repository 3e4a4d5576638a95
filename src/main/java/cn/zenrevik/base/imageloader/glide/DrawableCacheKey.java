/*
 * Identifies a skin drawable request in Glide's caches by the string from model.buildKey(). The
 * same string feeds the disk cache digest, equals and hashCode, so keys built from models with
 * equal buildKey() strings hit the same cache entry.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LogManager;

import com.bumptech.glide.load.Key;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class DrawableCacheKey implements Key {

    private SkinResourceId model;

    public DrawableCacheKey(SkinResourceId model) {
        this.model = model;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[12] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(messageDigest, this, 103).isSupported) return;

        LogManager.info("KwDrawableKey", "updateDiskCacheKey: " + model);
        // getBytes() uses the platform default charset. model must be non-null here and in equals
        // and hashCode, since all three call buildKey().
        messageDigest.update(model.buildKey().getBytes());

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawableCacheKey)) return false;
        return model.buildKey().equals(((DrawableCacheKey) o).model.buildKey());
    }

    @Override
    public int hashCode() {
        return model.buildKey().hashCode();
    }
}
