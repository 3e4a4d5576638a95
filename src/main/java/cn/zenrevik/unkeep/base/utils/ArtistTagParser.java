/*
 * Turns a JSON array of artist-tag groups into an OnlineRootInfo. Each group's "idname" and its
 * "cats" array of value/name pairs become one ArtistTagData holding a list of Tag objects. All
 * groups go into one OnlineList, which becomes the root's only section, and only when the array is
 * non-empty. A malformed top-level string is logged and returns a root with no sections instead of
 * throwing.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.ArtistTagData;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import app.online.model.OnlineRootInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistTagParser {
    public static OnlineRootInfo parseArtistTags(String str) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            JSONArray groups = new JSONArray(str);
            // An empty array adds no section, so callers get a root with no sections rather than a
            // root holding an empty list.
            if (groups.length() > 0) {
                OnlineList onlineList = new OnlineList();
                for (int i = 0; i < groups.length(); i++) {
                    ArtistTagData artistTagData = new ArtistTagData();
                    List<Tag> arrayList = new ArrayList<>();
                    JSONObject group = groups.optJSONObject(i);
                    String idName = group.optString("idname");
                    artistTagData.setIdName(idName);
                    JSONArray cats = group.optJSONArray("cats");
                    // The null check in the loop condition lets a group without "cats" still
                    // produce an ArtistTagData, with an empty tag list.
                    for (int i2 = 0; cats != null && i2 < cats.length(); i2++) {
                        Tag tag = new Tag();
                        JSONObject cat = cats.optJSONObject(i2);
                        // A missing "value" becomes 0 through optInt, and a missing "name" becomes
                        // an empty string through optString; neither fails the parse.
                        int value = cat.optInt("value");
                        String name = cat.optString("name");
                        tag.setValue(value);
                        tag.setName(name);
                        arrayList.add(tag);
                    }
                    artistTagData.setTags(arrayList);
                    onlineList.addItem(artistTagData);
                }
                onlineRootInfo.addSection(onlineList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogManager.error("ArtistTagParser", "解析歌手分类tag失败 e:" + e.getMessage());
        }
        // The same object is returned on both paths, so after a parse error it is the empty root
        // built before the try.
        return onlineRootInfo;
    }
}
