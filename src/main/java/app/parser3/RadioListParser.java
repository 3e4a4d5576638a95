/*
 * Turns the "data" object from DataParser into RadioInfo entries by mapping the "radio" array
 * inside the re-parsed "object" string through parseRadio.
 */
package app.parser3;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.quku.RadioInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.event.RadioRequest;
import cn.zenrevik.base.bean.ApiResult;

public class RadioListParser extends DataParser<List<RadioInfo>> {

    public RadioListParser(RadioRequest info) {

    }

    /**
     * Every field except radio_id is read with an opt getter. "desc" is stored as pic first, and
     * "intro" fills in only when "desc" is empty or missing.
     */
    protected static RadioInfo parseRadio(JSONObject radioObj) {
        RadioInfo rd = new RadioInfo();
        rd.setId(radioObj.optString("id"));
        // radio_id must be numeric text. Empty or non-numeric input throws NumberFormatException,
        // which parseData reports as a decode failure.
        rd.setCount(Integer.valueOf(radioObj.optString("radio_id")));

        rd.setName(radioObj.optString("name"));

        rd.setPic(radioObj.optString("desc"));
        rd.setSummary(radioObj.optString("img"));
        rd.ignoreText4(radioObj.optString("small_img"));
        rd.ignoreText(radioObj.optString("digest"));
        rd.validateInt(radioObj.optString("listencnt"));

        // Example: {"desc":"","intro":"x"} leaves pic as "x", while {"desc":"y","intro":"x"} keeps
        // "y".
        if (TextUtils.isEmpty(rd.getPic())) {
            rd.setPic(radioObj.optString("intro"));
        }

        rd.ignoreText1(radioObj.optString("extend"));
        rd.ignoreText2(radioObj.optString("isnew"));

        return rd;
    }

    /**
     * Radios sit in a JSON string under "object", parsed again here. Success sets code 0, and a
     * JSONException or NumberFormatException sets 3004 with no data.
     */
    @Override
    protected ApiResult<List<RadioInfo>> parseData(JSONObject jsonDataObj) {
        Log.d("ZoneMusicRadioParser", "parse: "+jsonDataObj.toString());
        // A missing "object" reads as an empty string, which fails to parse and gives 3004.
        String result = jsonDataObj.optString("object");
        ApiResult<List<RadioInfo>> dataWapper = new ApiResult<>();
        List<RadioInfo> dataList = new ArrayList<RadioInfo>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("radio");
            for (int i = 0; i < array.length(); i++) {
                dataList.add(parseRadio(array.getJSONObject(i)));
            }
            // Data is set only after every radio has parsed, so one bad radio_id discards the
            // whole list, including radios already read.
            dataWapper.setData(dataList);
            dataWapper.setCode(0);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            dataWapper.setCode(3004);
            dataWapper.setMessage("解码数据失败");
        }

        return dataWapper;
    }
}
