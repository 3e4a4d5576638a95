/*
 * Process-wide singleton that forwards each call unchanged to one CacheManager2 store. All methods
 * except getLastModified are synchronized on the singleton, so those calls reach the store one at
 * a time, while getLastModified can run alongside them. Entries are named by a key and, inside it,
 * a category, as when save is followed by getCachedText with the same pair.
 */
package cn.zenrevik.base.cache;

/**
 * 缓存管理
 * 
 */
public class CacheManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	private CacheManager2 store = new CacheManager2();

	public synchronized void saveCategory(CacheCategoryNames callback, String contentId, String text)
    {
        // The callback supplies the key, the lifetime in seconds and the version; contentId goes
        // into the category slot.
        this.save(callback.getCategoryName(), callback.getCacheSeconds(), callback.getVersion(), contentId, text);
    }
	
	public synchronized void save(String key, int cacheWaySeconds, int version, String category, String value) {
		store.save(key, cacheWaySeconds, version, category, value);
	}
	
	public synchronized void saveBytes(String key, int cacheWaySeconds, int version, String category, byte[] value) {
		store.saveBytes(key, cacheWaySeconds, version, category, value);
	}
	
	/**
	 * 移除缓存
	 * @param key 根据key进行移除
	 */
	public synchronized void remove(String key) {
		store.remove(key);
	}
	
	/**
	 * 移除缓存中的一项
	 * @param key 缓存的名称
	 * @param category 要移除的一项
	 */
	public synchronized void remove(String key, String category) {
		store.remove(key, category);
	}

	public synchronized void putString(String key, String value) {
		store.putString(key, value);
	}

	public long getLastModified(String key) {
		return store.getLastModified(key);
	}
	
	public synchronized long getSize(String key) {
		return store.getSize(key);
	}

	public synchronized String getString(String key, String defValue) {
		return store.getString(key, defValue);
	}

	public synchronized boolean hasKey(String key, String category) {
		return store.hasKey(key, category);
	}

    /**
     * 根据指定的key及category，获取缓存里的数据；
     */
	public synchronized String getCachedText(String key, String category) {
		return store.getCachedText(key, category);
	}

    /**
     * 根据指定的key及category，获取缓存里的数据；
     */
	public synchronized byte[] getBytes(String key, String category) {
		return store.getBytes(key, category);
	}
}
