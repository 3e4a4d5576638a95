/*
 * Builds radio track request URLs, fetches them over HTTP and wraps the response body for the
 * parser. fetchRadioMusics resumes a radio from the offset that RadioJsonParser saved in
 * ConfigStore under "radio" plus the first id, so each call continues where the last parsed page
 * ended. A failed fetch reaches the caller only as a null result.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.unkeep.base.bean.BytesResult;

public class RadioAccessor implements IRadioAccessor {

    private StringBuilder buildRequestUrl(int format, int[] ids, int feedSize) {
        return buildRequestUrlWithParams(format, ids, feedSize, 0, 0, null);
    }

    private StringBuilder buildRequestUrlWithParams(int format, int[] ids, int feedSize, long offset, int order_mode, String order_val) {
        return new StringBuilder().append(UrlManagerUtils.buildRequestUrl(format, ids, feedSize, offset, order_mode, order_val));
    }

    /**
     * Returns null for a null URL or any non-OK HTTP result, after logging its error message. On
     * success the raw body bytes are returned with type bytes. The session gets a timeout of 10000
     * before the GET.
     */
    private BytesResult fetchBytes(StringBuilder url) {

        if (url == null) {
            LogFacade.warn("IRadioAccessorImpl", "[requestRadioInterface] invalid url!");
            return null;
        }
        String urlStr = url.toString();
        LogFacade.info("IRadioAccessorImpl", "[requestRadioInterface] url = " + urlStr);
        HttpSession httpSession = new HttpSession();
        httpSession.setTimeout(10000L);
        HttpResult httpResult = httpSession.get(urlStr);
        if (httpResult.isOk()) {
            BytesResult itemData = new BytesResult();
            itemData.type = BytesResult.ResultType.bytes;
            itemData.data = httpResult.data;
            return itemData;
        } else {
            LogFacade.debug("IRadioAccessorImpl", "[requestRadioInterface] url = " + urlStr + ", err info: " + httpResult.errorMessage);
        }
        return null;
    }

    @Override
    public BytesResult fetchRadioMusics(int[] id, int pagesize) {//同步
        StringBuilder url = buildRequestUrl(4, id, pagesize);
        // Only the first id keys the stored offset, and an empty array appends no offset. Before
        // any page has been parsed the stored value defaults to 0.
        if (id.length > 0) {

            long offset = ConfigStore.getLong("quku", "radio" + id[0], 0L);
            url.append("&offset=");
            url.append(offset);
            LogFacade.logInfo("RadioOffset",
                    "get fid = " + id[0] + "offset = " + offset);
        }


        return fetchBytes(url);
    }
}
