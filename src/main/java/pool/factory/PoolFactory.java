/*
 * Builds androidx object pools that create a new object when empty and reset each object before it
 * goes back. ManagedPool wraps a SynchronizedPool: acquire tries the wrapped pool and falls back
 * to the Factory, and release runs the Resetter and then hands the object to the wrapped pool.
 * Objects implementing Poolable have their PoolState flag cleared on acquire and set on release.
 * List pools reuse ArrayLists that are emptied on release.
 */
package pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory {
    /**
     * A single shared instance is reused for every element type through the cast in
     * defaultResetter. The cast has no effect at runtime because reset ignores its argument.
     */
    private static final Resetter<Object> noOpResetter =
        new Resetter<Object>() {
            @Override
            public void reset(@NonNull Object object) {
                // Do nothing.
            }
        };

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> attachDefaultReset(@NonNull Pools.Pool<T> pool,
        @NonNull Factory<T> factory) {
        // Poolable pools get the no-op resetter, so any per-object cleanup must happen elsewhere.
        return newManagedPool(pool, factory, PoolFactory.<T>defaultResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newManagedPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                              @NonNull Resetter<T> resetter) {
        return new ManagedPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) noOpResetter;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int count, @NonNull Factory<T> factory) {
        // count caps how many released objects are kept. Acquires beyond what is stored just
        // create new objects through the factory.
        return attachDefaultReset(new Pools.SynchronizedPool<>(count), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 released lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int count) {
        return newManagedPool(new Pools.SynchronizedPool<List<T>>(count),
            new Factory<List<T>>() {
                @NonNull
                @Override
                public List<T> create() {
                    return new ArrayList<>();
                }
            }, new Resetter<List<T>>() {
                @Override
                public void reset(@NonNull List<T> object) {
                    // Emptying the list here means a list acquired later starts with no elements.
                    object.clear();
                }
            });
    }

    public interface Resetter<T> {

        void reset(@NonNull T object);
    }

    public interface Factory<T> {

        T create();
    }

    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    /**
     * Thread safety comes from the wrapped pool. Because the Poolable flag is updated outside it,
     * the flag and the pool contents are not changed atomically together.
     */
    private static final class ManagedPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> delegate;
        private final Resetter<T> resetter;
        private final Factory<T> factory;

        ManagedPool(@NonNull Pools.Pool<T> delegate, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = delegate.acquire();
            // An empty wrapped pool returns null, so the factory supplies a new instance instead.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools",
                        "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marks the flag and resets even when the wrapped pool then refuses the object. For
            // example, a SynchronizedPool of size 2 that already holds two objects returns false,
            // and the object is simply not kept.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true);
            }
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }
}
