/*
 * Reads a song id from the "data" string and stores it as both id and rid of a new Music. Any
 * failure marks the result with code 1002.
 */
package app.parser3;

import app.log.event.ClickEvent;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;

import org.json.JSONObject;

public class MusicInfoParser extends BaseParser<Music> {
    public MusicInfoParser(ClickEvent request) {
    }

    @Override
    protected ApiResult<Music> parseData(JSONObject jsonObject) {
        Music music = new Music();
        ApiResult<Music> apiResult = new ApiResult<>();
        try {
            String data = jsonObject.getString("data");
            JSONObject object = new JSONObject(data);
            // The id must be text that Long.parseLong accepts; anything else throws and leads to
            // code 1002.
            String id = object.getString("id");
            music.rid = music.id = Long.parseLong(id);
            // A missing "second" key also throws here and leads to code 1002.
            long second = object.getLong("second");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result carries code 1002 but still holds the Music, whose ids may be
            // unset.
            apiResult.setCode(1002);
            apiResult.setMessage("手机端播放信息为空");
        }
        apiResult.setData(music);
        return apiResult;
    }
}
