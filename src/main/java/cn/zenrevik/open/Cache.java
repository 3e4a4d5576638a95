/*
 * Holds one value behind a get/set pair. StrongCache keeps a direct reference, while
 * ReferenceCache wraps each set value in a Reference made by its subclass. SoftCache picks a
 * SoftReference, so the garbage collector may drop the value under memory pressure.
 */
package cn.zenrevik.open;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class Cache<T> {

    private static final String TAG = "n";

    public abstract T getValue();

    public abstract void setValue(T pValue);


    public static class StrongCache<T> extends Cache<T> {

        private T value;

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public void setValue(T pValue) {
            Log.i(TAG, this + "setListener: " + pValue);
            value = pValue;
        }
    }

    public static class SoftCache<T> extends ReferenceCache<T> {

        @Override
        protected Reference<T> createReference(T pValue) {
            return new SoftReference<>(pValue);
        }
    }

    public abstract static class ReferenceCache<T> extends Cache<T> {

        private Reference<T> reference;

        @Override
        public T getValue() {
            // Returns null both before any setValue call and after the referent has been cleared.
            return reference != null ? reference.get() : null;
        }

        @Override
        public void setValue(T pValue) {
            // Each call replaces the old reference with a new one; passing null yields a reference
            // whose get returns null.
            reference = createReference(pValue);
        }

        protected abstract Reference<T> createReference(T pValue);
    }
}
