/*
 * A Glide Key whose identity is a wrapped non-null object: equals and hashCode delegate to it, and
 * its toString text feeds the disk cache digest.
 */
package signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/**
 * A class for creating a key that is based on the hashcode and equals
 * methods of an underlying object.
 */
public final class ObjectKey implements Key {
    @NonNull
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        // Null is rejected at construction, so the other methods can dereference object without
        // checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the toString text, encoded with Key.CHARSET, reaches the digest, so objects with
        // the same text produce the same disk cache bytes even if they are not equal.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + "}";
    }
}
