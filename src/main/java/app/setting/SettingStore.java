/*
 * Abstract settings source whose single shared instance, created at class load, is a
 * MapSettingStore.
 */
package app.setting;

public abstract class SettingStore {

	private static final SettingStore instance = new MapSettingStore();

	public static SettingStore getInstance() {
		return instance;
	}

	public abstract boolean getBoolean(String key, boolean def);

	public abstract int getInt(String key, int def);
}
