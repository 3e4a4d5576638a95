/*
 * Resolves a trial-listening clip through BaseAntiStealing: the request address comes from the
 * track's rid alone. parse reads the first entry of songs from a JSON reply whose result is ok,
 * case-insensitive. Any other reply, or an exception while parsing, yields null, which the base
 * class reports as a parse failure.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;

import params.TryMusicParams;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.UrlManagerUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryMusicAntiStealing extends BaseAntiStealing<TryMusicParams> {
    public TryMusicAntiStealing(AntiStealingCallback<TryMusicParams> listener, Handler handler) {
        super("TryMusicAntiStealing", handler);
        setListener(listener);
    }

    @Override
    protected String buildUrl(RequestParam request) {
        return UrlManagerUtils.getQueryMusicUrl(request.music.rid);
    }

    @Override
    protected TryMusicParams parse(String s) {
        TryMusicParams params = null;
        try {
            JSONObject json = new JSONObject(s);
            if ("ok".equalsIgnoreCase(json.optString("result"))) {
                JSONArray arr = json.optJSONArray("songs");
                // A missing or empty songs array makes the next reads throw; the catch logs the
                // body and returns null.
                JSONObject obj = arr.optJSONObject(0);

                TryMusicParams item = new TryMusicParams();
                // start, end, url, br and format default to 0 or an empty string when absent, so
                // an entry with no url still counts as parsed.
                item.setStart(obj.optInt("start"));
                item.setEnd(obj.optInt("end"));
                item.url = obj.optString("url");
                item.bitrate = obj.optInt("br");
                item.format = obj.optString("format");
                params = item;
            }
        } catch (Exception e) {
            LogFacade.debug("TryMusicAntiStealing", "json: " + s);
            LogFacade.error("TryMusicAntiStealing", e);
        }
        return params;
    }

    /**
     * Reported as anti-steal mode 2, where the base class uses 1.
     */
    @Override
    protected int getType(){
        return 2;
    }
}
