/*
 * Builds a KwList of SoundSceneInfo from the answer's "data" object. Each object in data.list
 * becomes one scene, and the total comes from data.total. Absent keys fall back to opt defaults,
 * so a sparse or empty answer still yields a list and a total.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sound (relax) scene list answer: data holds total and the list of scenes (sceneId, name, pic,
 * bgPic, icon, desc, color, tag, url, enabled).
 */
public class SoundSceneParser extends BaseParser<KwList<SoundSceneInfo>> {

    @Override
    protected ApiResult<KwList<SoundSceneInfo>> parseData(JSONObject json) {
        KwList<SoundSceneInfo> scenes = new KwList<>();
        List<SoundSceneInfo> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        // A missing "data" object also makes array null, so the loop does not run.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject s = array.optJSONObject(i);
            if (s == null) {
                continue;
            }
            SoundSceneInfo scene = new SoundSceneInfo();
            scene.setSceneId(s.optInt("sceneId"));
            scene.setName(s.optString("name"));
            scene.setPic(s.optString("pic"));
            scene.setBgPic(s.optString("bgPic"));
            scene.setIcon(s.optString("icon"));
            scene.setDesc(s.optString("desc"));
            scene.setColor(s.optString("color"));
            scene.setTag(s.optString("tag"));
            scene.setUrl(s.optString("url"));
            // The keys audioUrl and videoUrlLand are stored through differently named setters: the
            // preferred audio URL and the alternative video URL.
            scene.setPreferredAudioUrl(s.optString("audioUrl"));
            scene.setVideoUrl(s.optString("videoUrl"));
            scene.setAltVideoUrl(s.optString("videoUrlLand"));
            // A missing "enabled" counts as 1, which enables the scene; 0, or any value other than
            // 1 such as 2, disables it.
            scene.setEnabled(s.optInt("enabled", 1) == 1);
            list.add(scene);
        }
        // Without "data" the total is 0. With "data" but no "total", the total is the number of
        // scenes read; for example, three scene objects give 3.
        scenes.setTotal(data == null ? 0 : data.optInt("total", list.size()));
        scenes.setList(list);
        ApiResult<KwList<SoundSceneInfo>> result = new ApiResult<>();
        result.setData(scenes);
        return result;
    }
}
