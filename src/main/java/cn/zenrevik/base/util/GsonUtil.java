/*
 * Builds a Gson whose int and long handling, boxed and primitive, accepts the JSON strings "" and
 * "null" as 0 instead of failing. Both deserializers work in two steps: a string check, then a
 * numeric parse whose failure becomes a JsonSyntaxException.
 */
package cn.zenrevik.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {
	/**
	 * 创建Gson实例
	 * 
	 * @return 可用空字符串的Gson
	 */
	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();

		JsonDeserializer<Long> ser = new JsonDeserializer<Long>() {
			@Override
			public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {
				// getAsString throws for arrays and objects. That failure is swallowed here so the
				// numeric parse below reports the problem instead.
				try {
					if ("".equals(json.getAsString())
							|| "null".equals(json.getAsString())) {
						return 0L;
					}
				} catch (Exception ignore) {
				}

				// Numeric strings parse as well: "12" gives 12, while "abc" raises
				// NumberFormatException, which is rethrown as JsonSyntaxException.
				try {
					return json.getAsLong();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			}
		};
		JsonDeserializer<Integer> seri = new JsonDeserializer<Integer>() {
			@Override
			public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {
				try {
					if ("".equals(json.getAsString())
							|| "null".equals(json.getAsString())) {
						return 0;
					}
				} catch (Exception ignore) {
				}
				try {
					return json.getAsInt();
				} catch (NumberFormatException e) {
					throw new JsonSyntaxException(e);
				}
			}
		};

		// Gson looks adapters up by exact type, so both long.class and Long.class must be
		// registered for primitive and boxed fields alike to get the lenient parsing.
		builder.registerTypeAdapter(long.class, ser);
		builder.registerTypeAdapter(Long.class, ser);
		builder.registerTypeAdapter(int.class, seri);
		builder.registerTypeAdapter(Integer.class, seri);

		return builder.create();
	}
}
