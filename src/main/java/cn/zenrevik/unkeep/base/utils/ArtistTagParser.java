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
    /**
     * Builds one root from a JSON array of tag groups. An empty array gives a root with no
     * section. A JSONException is logged and the root is still returned, also with no section.
     */
    public static OnlineRootInfo parseArtistTags(String str) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            JSONArray jSONArray = new JSONArray(str);
            if (jSONArray.length() > 0) {
                OnlineList onlineList = new OnlineList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    ArtistTagData artistTagData = new ArtistTagData();
                    List<Tag> arrayList = new ArrayList<>();
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    // optString yields "" rather than null when "idname" is absent.
                    String optString = optJSONObject.optString("idname");
                    artistTagData.setIdName(optString);
                    JSONArray optJSONArray = optJSONObject.optJSONArray("cats");
                    for (int i2 = 0; optJSONArray != null && i2 < optJSONArray.length(); i2++) {
                        Tag tag = new Tag();
                        JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                        int optInt = optJSONObject2.optInt("value");
                        String optString2 = optJSONObject2.optString("name");
                        tag.setValue(optInt);
                        tag.setName(optString2);
                        arrayList.add(tag);
                    }
                    artistTagData.setTags(arrayList);
                    onlineList.addItem(artistTagData);
                }
                // The section is added only after every group has parsed, so a failure partway
                // leaves the root with no section at all.
                onlineRootInfo.addSection(onlineList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogManager.error("ArtistTagParser", "解析歌手分类tag失败 e:" + e.getMessage());
        }
        return onlineRootInfo;
    }
}
