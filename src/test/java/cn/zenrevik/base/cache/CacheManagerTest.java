/*
 * Initialises CacheManager2 on a fresh temporary folder, stores two items under the same key,
 * removes one of them, and checks that only that item is gone.
 */
package cn.zenrevik.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Removing one item of a key drops that item alone and writes nothing in its place. */
    @Test
    public void removingOneItemDropsItAlone() throws Exception {
        CacheManager2.init(folder.newFolder("cache").getPath());
        CacheManager cache = CacheManager.getInstance();
        // Both items share the key AD_CACHE and differ only in their item name.
        cache.save("AD_CACHE", 3600, 24, "first", "1");
        cache.save("AD_CACHE", 3600, 24, "second", "2");
        cache.remove("AD_CACHE", "first");
        assertFalse(cache.hasKey("AD_CACHE", "first"));
        assertNull(cache.getCachedText("AD_CACHE", "first"));
        assertEquals("2", cache.getCachedText("AD_CACHE", "second"));
        // getString returns its default here, so the remove left no value stored under the key.
        assertEquals("unset", cache.getString("AD_CACHE", "unset"));
    }
}
