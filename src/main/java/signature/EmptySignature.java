package signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * An empty key that does nothing.
 */
public final class EmptySignature implements Key {
    /**
     * The single shared instance. The private constructor prevents any other instance.
     */
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {
        // do nothing in a singleton
    }

    @NonNull
    public static EmptySignature getInstance() {
        return instance;
    }

    /**
     * Adds no bytes, so it leaves any digest it joins unchanged. Identity equality is enough
     * because only one instance exists.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // do nothing
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
