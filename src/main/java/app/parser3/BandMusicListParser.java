/*
 * Parses a paged music list whose "data" value holds "musiclist" and "total" and builds a KwList
 * of Music from it. The constructor may switch the passed request into filter mode when the
 * app-wide filter is enabled, and parseData reads that mode back to drop VIP-only tracks. Each
 * entry is parsed in full or simple form depending on whether it carries "musicSize".
 */
package app.parser3;

import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMusicListParser extends BaseParser<KwList<Music>> {

    /**
     * Request kept from construction; its filter type decides in parseData whether VIP-only tracks
     * are dropped.
     */
    CgiRequest filterConfig;

    public BandMusicListParser(CgiRequest filterConfig) {
        // The passed request is changed in place before it is stored; it is dereferenced only on
        // this branch, and parseData tolerates a null request.
        if (AppInfo.isFilterEnabled()) {
            // 控制过滤
            filterConfig.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.filterConfig = filterConfig;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject jsonObject) {
        KwList<Music> list = new KwList<>();
        try {
            // optString yields the value as text, so "data" may be a nested object or a
            // JSON-encoded string; either is parsed again below, while a missing key gives "" and
            // the parse throws.
            String data = jsonObject.optString("data");
            boolean isFilterVipOnly = (filterConfig != null)
                    && (filterConfig.getFilterType() == FetchSongLitMusicType.Filter.getValue());
            LogManager.info("BandMusicListParser", " json:" + data);
            JSONObject musiclist = new JSONObject(data);
            JSONArray musiclistArray = musiclist.optJSONArray("musiclist");
            int total = musiclist.optInt("total");
            // The total comes straight from the server and is not reduced by filtering, so it can
            // exceed the number of items returned.
            list.setTotal(total);
            List<Music> mlist = new ArrayList<>();
            if (musiclistArray != null) {
                for (int i = 0; i < musiclistArray.length(); i++) {
                    JSONObject jsonObject1 = musiclistArray.optJSONObject(i);
                    if (jsonObject1 != null) {
                        Music music;
                        // Entries without "musicSize" go through the simple parser; all others get
                        // the full parse.
                        if (!jsonObject1.has("musicSize")) {
                            music = MusicJsonParser.parseSimpleMusic(jsonObject1);
                        } else {
                            music = MusicJsonParser.parseMusic(jsonObject1);
                        }
                        // A VIP-only track is dropped only in filter mode; the same track is kept
                        // when the request has any other filter type.
                        boolean filter = music.isVipOnly() && isFilterVipOnly;
                        if (!filter) {
                            mlist.add(music);
                        }
                    }
                }
            }
            list.setList(mlist);
        } catch (Exception e) {
            // After an exception the list is never set, though a total read before the failure
            // stays on the KwList.
            e.printStackTrace();
        }
        ApiResult<KwList<Music>> apiResult = new ApiResult<>();
        apiResult.setData(list);
        return apiResult;
    }


}
