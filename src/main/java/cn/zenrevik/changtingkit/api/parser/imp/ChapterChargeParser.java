/*
 * Builds a map from chapter id to ChapterChargeInfo out of the songs object, whose values each
 * carry an info object with play and download flags and rights. Entries that are not objects, or
 * that lack info, are skipped. Each kept entry is logged when it is not both playable and
 * downloadable. A non-empty songs object gives code 200 with the map; a parse error gives 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.online.ChapterChargeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import cn.zenrevik.base.log.LogManager;

public class ChapterChargeParser implements Parser<Map<Long, ChapterChargeInfo>> {

    private static final String TAG = "";

    @Override
    public ApiResponse<Map<Long, ChapterChargeInfo>> parse(byte[] data) {
        ApiResponse<Map<Long, ChapterChargeInfo>> result = new ApiResponse<>();
        String json = StringUtils2.decode(data, "UTF-8");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject songsObj = jsonObject.optJSONObject("songs");
            if (songsObj != null && songsObj.length() > 0) {
                // The songs keys are used only to reach each value; the map key is read from the
                // entry itself.
                Iterator<String> it = songsObj.keys();
                Map<Long, ChapterChargeInfo> chapterChargeInfoMap = new HashMap<>();
                while (it.hasNext()) {
                    JSONObject temp = songsObj.optJSONObject(it.next());
                    if (temp != null) {
                        JSONObject infoObj = temp.optJSONObject("info");
                        if (infoObj != null) {
                            long chapterId = temp.optLong("");
                            int playable = infoObj.optInt("playable");
                            int downAble = infoObj.optInt("downable");
                            int playRight = infoObj.optInt("playright");
                            int downRight = infoObj.optInt("downright");
                            int policyType = infoObj.optInt("policytype");
                            ChapterChargeInfo info = new ChapterChargeInfo();
                            info.setChapterId(chapterId);
                            info.setDownable(downAble);
                            info.setDownRight(downRight);
                            info.setPlayable(playable);
                            info.setPlayRight(playRight);


                            // report chapters that cannot be both played and downloaded
                            if (downAble != 1 || playable != 1) {
                                LogManager.error(TAG, "" + chapterId);
                            }

                            // Entries with the same chapter id overwrite one another, so the last
                            // one iterated wins.
                            chapterChargeInfoMap.put(chapterId, info);
                        }
                    }
                }

                result.setCode(200);
                result.setMessage("");
                result.setData(chapterChargeInfoMap);
            }

        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            result.setDetail("" + e);
        }
        return result;
    }
}
