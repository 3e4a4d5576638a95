/*
 * Parses a song search or listing response into a KwList of Music and uses the request given at
 * construction to decide filtering. Each non-null entry is parsed by MusicJsonParser and tagged
 * with the response's "searchGroup". It is dropped only if it needs filtering, filtering is
 * enabled for the app, and the request's filter type asks for it. Any exception is printed, and a
 * KwList without a list may be returned.
 */
package app.parser3;

import app.log.event.AlbumRequest;
import app.log.event.CgiRequest;
import app.parser2.MusicJsonParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSearchParser extends BaseParser<KwList<Music>> {
    /**
     * The request is kept so parseData can read its album and its filter type. It may be null,
     * which turns filtering off.
     */
    private CgiRequest source;

    public MusicSearchParser(CgiRequest source) {
        this.source = source;
    }

    @Override
    protected ApiResult<KwList<Music>> parseData(JSONObject obj) {
        KwList<Music> musicKwList = new KwList<>();
        try {
            boolean isVip = false;
            if (this.source != null && this.source instanceof AlbumRequest) {
                AlbumRequest albumRequest = (AlbumRequest) this.source;
                if (albumRequest != null && albumRequest.getAlbum() != null && albumRequest.getAlbum().getVip()) {
                    isVip = true;
                }
            }

            // Filtering applies only when the request's filter type equals the value of
            // FetchSongLitMusicType.Filter; a null request gives false.
            boolean filteFlag = source != null && source.getFilterType() == FetchSongLitMusicType.Filter.getValue();

            String data = obj.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            JSONArray arr = jsonObject.optJSONArray("list");
            musicKwList.setTotal(jsonObject.optInt("total"));
            // Every song from this response gets the same searchGroup, which is an empty string
            // when the key is absent.
            String searchGroup = jsonObject.optString("searchGroup");

            List<Music> musicList = new ArrayList<>();

            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    if (item != null){
                        Music music = null;
                        // Entries carrying "musicSize" use the full parse, which reads the sizes.
                        if (!item.has("musicSize")) {
                            music = MusicJsonParser.parseSimpleMusic(item);
                        } else {
                            music = MusicJsonParser.parseMusic(item);
                        }

                        music.searchGroup = searchGroup;

                        // skipped only when the song needs filtering and filtering is both enabled and requested
                        boolean isAdd = music.isNeedFilter() && AppInfo.isFilterEnabled() && filteFlag;

                        // A true isAdd means the song is left out. For example, a song that needs
                        // filtering under an enabled app filter is still added if the request has
                        // a different filter type.
                        if (!isAdd) {
                            musicList.add(music);
                        }
                    }
                }
            }
            musicKwList.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<Music>> result = new ApiResult<>();

        result.setData(musicKwList);
        return result;
    }
}
