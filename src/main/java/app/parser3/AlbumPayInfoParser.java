/*
 * Decodes raw bytes to JSON and reduces the first album's "rules" array to one AlbumPayInfo
 * holding a price, a policy and a VIP flag. Rules are applied in order onto the same object, so
 * the last rule's price wins, while a VIP flag set true by any rule stays true. A body that is not
 * valid JSON sets code 3002 and still returns an empty AlbumPayInfo.
 */
package app.parser3;

import app.log.event.AlbumRefRequest;
import app.model.AlbumPayInfo;
import app.parser2.ByteParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPayInfoParser implements ByteParser<AlbumPayInfo> {
    public AlbumPayInfoParser(AlbumRefRequest request) {
    }

    @Override
    public ApiResult<AlbumPayInfo> parse(byte[] data) {
        String json = StringUtils2.decode(data);

        ApiResult<AlbumPayInfo> result = new ApiResult<>();

        JSONObject result2 = null;
        try {
            // On a parse failure result2 stays null, so the rules block below is skipped and the
            // data is a default AlbumPayInfo.
            result2 = new JSONObject(json);
        } catch (Exception e) {
            LogManager.info("AlbumPayInfoParser", "e: " + e.getMessage());
            result.setCode(3002);
            result.setMessage("解析异常");
        }

        AlbumPayInfo info = new AlbumPayInfo();
        if(result2!=null){
            try {
                JSONArray albums = result2.getJSONArray("albums");
                if(albums!=null){
                    // Only the album at index 0 is read. An empty "albums" array makes
                    // getJSONObject throw, and the catch below absorbs it.
                    JSONArray rules = albums.getJSONObject(0).getJSONArray("rules");
                    if(rules!=null){
                        for(int i=0;i<rules.length();i++){
                            JSONObject jsonObject = rules.getJSONObject(i);
                            if (jsonObject != null) {
                                info.setPrice(jsonObject.optInt("price"));
                                String raw_policy = jsonObject.optString("raw_policy");

                                // raw_policy is compared as text, and "vip" or "album_2" sets the
                                // VIP flag. When the key is absent, optString gives an empty
                                // string, which matches neither value.
                                if(raw_policy.equals("vip")||raw_policy.equals("album_2")){
                                    info.setVip(true);
                                }
                                int policy = jsonObject.optInt("policy");

                                // Policies 0, 1 and 2 are stored as they are, and 8 is stored as
                                // 0. Policy 4 sets only the VIP flag and keeps the policy from an
                                // earlier rule, and any other value changes nothing. For rules
                                // [policy 1, policy 4] the result is policy 1 with VIP true.
                                switch(policy){
                                    case 0:
                                        info.setPolicy(0);
                                        break;
                                    case 1:
                                        info.setPolicy(1);
                                        break;
                                    case 2:
                                        info.setPolicy(2);
                                        break;
                                    case 4:
                                        info.setVip(true);
                                        break;
                                    case 8:
                                        info.setPolicy(0);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        result.setData(info);
        return result;
    }
}
