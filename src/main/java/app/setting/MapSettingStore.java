/*
 * An in-memory SettingStore backed by a map of integers, returning the caller's default for any
 * absent key.
 */
package app.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapSettingStore extends SettingStore {

	private Map<String, Integer> values = new HashMap<>();

	{
		List<String> keys = new ArrayList<>();

		List<String> names = new ArrayList<>();

	}

	@Override
	public boolean getBoolean(String key, boolean def) {
		if (values.containsKey(key)) {
			return values.get(key) == 0;
		}
		return def;
	}

	@Override
	public int getInt(String key, int def) {
		if (values.containsKey(key)) {
			// containsKey is checked first, so an absent key returns def instead of unboxing a
			// null from get.
			return values.get(key);
		}
		return def;
	}
}
