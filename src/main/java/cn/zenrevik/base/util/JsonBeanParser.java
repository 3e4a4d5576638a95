/*
 * Turns server JSON into app beans in two ways. createGson builds a Gson whose int and long
 * handling turns an empty string or the text null into 0. parseBooks and parseRecentBeans walk an
 * org.json tree shaped data.data[] into BookBean and RecentBean lists. Both list parsers use the
 * same guard sequence and return whatever they collected, often an empty list, instead of
 * throwing.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBeanParser {
  public static Gson createGson() {
    // One instance serves both the long and Long registrations below.
    JsonDeserializer<Long> longJsonDeserializer = new JsonDeserializer<Long>() {
      @Override
      public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString can throw for non-primitive elements. That exception is swallowed here so
        // the numeric conversion below decides the outcome.
        try {
          // 空字符串或"null"按0处理
          if ("".equals(json.getAsString()) ||
              "null".equals(json.getAsString())) {
            return 0L;
          }
        } catch (Exception e) {
        }

        // The number 42 and the string "42" both give 42L. A non-numeric string such as "abc"
        // raises NumberFormatException, which is rewrapped as JsonSyntaxException so Gson reports
        // a parse error. Other exception types from getAsLong are not caught here.
        try {
          return json.getAsLong();
        } catch (NumberFormatException e) {
          throw new JsonSyntaxException(e);
        }
      }
    };

    JsonDeserializer<Integer> integerJsonDeserializer = new JsonDeserializer<Integer>() {
      @Override
      public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
          // 空字符串或"null"按0处理
          if ("".equals(json.getAsString()) ||
              "null".equals(json.getAsString())) {
            return 0;
          }
        } catch (Exception e) {
        }

        // Uses the same rules as the long deserializer, converting with getAsInt.
        try {
          return json.getAsInt();
        } catch (NumberFormatException e) {
          throw new JsonSyntaxException(e);
        }
      }
    };

    // Gson looks up adapters by exact type, so the primitive and boxed classes are each
    // registered. Otherwise int fields or Integer fields would use Gson's default handling.
    Gson gson = new GsonBuilder().registerTypeAdapter(long.class, longJsonDeserializer)
        .registerTypeAdapter(Long.class, longJsonDeserializer)
        .registerTypeAdapter(int.class, integerJsonDeserializer)
        .registerTypeAdapter(Integer.class, integerJsonDeserializer)
        .create();
    return gson;
  }

  public static List<BookBean> parseBooks(JSONObject json) {
    List<BookBean> sanrChapters = new ArrayList<BookBean>();
    try {
      // The expected shape is {"data":{"data":[{...}]}}, and a missing or non-object level returns
      // the empty list. A null json throws inside the try and also ends with the empty list.
      if (!json.has("data")) return sanrChapters;
      JSONObject dataObjects = json.optJSONObject("data");
      if (dataObjects == null || !dataObjects.has("data")) return sanrChapters;
      JSONArray songsArray = dataObjects.optJSONArray("data");
      if (songsArray == null) return sanrChapters;
      for (int i = 0; i < songsArray.length(); ++i) {
        JSONObject songJsonObject = songsArray.optJSONObject(i);
        // Array entries that are not objects are skipped, so the list can be shorter than the
        // array.
        if (songJsonObject == null) {
          continue;
        }
        BookBean chapter = new BookBean();
        // The opt getters do not throw. Absent keys give "" for text and 0 for numbers, so a
        // partial entry still produces a bean. Keys and fields are paired by hand:
        // songTotal→mCount, albumId→mBookId, subtitle→mTitle, listenCnt→mPlayCount.
        chapter.mName = songJsonObject.optString("name");
        chapter.mCount = songJsonObject.optInt("songTotal");
        chapter.mBookId = songJsonObject.optLong("albumId");
        chapter.mArtist = songJsonObject.optString("artist");
        chapter.mImgUrl = songJsonObject.optString("coverImg");
        chapter.mTitle = songJsonObject.optString("subtitle");
        chapter.mPlayCount = songJsonObject.optLong("listenCnt");

        sanrChapters.add(chapter);
      }
    } catch (Exception e) {
      // Beans added before a failure remain in the returned list.
      e.printStackTrace();
    }

    return sanrChapters;
  }

  public static List<RecentBean> parseRecentBeans(JSONObject json) {
    List<RecentBean> sanrChapters = new ArrayList<RecentBean>();
    try {
      // Uses the same guards as parseBooks, with the same empty-list results.
      if (!json.has("data")) return sanrChapters;

      JSONObject dataObjects = json.optJSONObject("data");
      if (dataObjects == null || !dataObjects.has("data")) return sanrChapters;

      JSONArray songsArray = dataObjects.optJSONArray("data");
      if (songsArray == null) return sanrChapters;

      for (int i = 0; i < songsArray.length(); ++i) {
        JSONObject songJsonObject = songsArray.optJSONObject(i);
        if (songJsonObject == null) {
          continue;
        }
        RecentBean rBean = new RecentBean();

        rBean.chapterName = songJsonObject.optString("songName");
        rBean.bookName = songJsonObject.optString("name");
        rBean.chapterId = songJsonObject.optLong("songId");
        rBean.bookId = songJsonObject.optLong("albumId");
        // optInt truncates decimal values, so 12.7 becomes 12.
        rBean.progress = songJsonObject.optInt("currentTime");
        rBean.duration = songJsonObject.optInt("duration");
        rBean.img = songJsonObject.optString("coverImg");
        rBean.lastAccessTime = songJsonObject.optInt("lastAccessTime");

        sanrChapters.add(rBean);
      }
    } catch (Exception e) {
      // Beans added before a failure remain in the returned list.
      e.printStackTrace();
    }

    return sanrChapters;
  }
}
