/*
 * Builds the subscription list URL from the book host, the source, the stored login uid and sid,
 * and the paging values, then reads the answer with SubscribeListParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.request.UrlRequest;
import cn.zenrevik.changtingkit.api.parser.imp.SubscribeListParser;

/**
 * The books the logged-in user subscribed to.
 */
public class SubscribedListRequest extends UrlRequest implements BookRequest {
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getUrl() {
        // pn and rn come from the page and page size held by UrlRequest. An unset source is
        // concatenated as the text null.
        return ChangtingUrlUtils.tingshuHost + "/v2/api/subscribe/list?source=" + source
                + "&loginUid=" + ConfigStore.getString("", "login_uid", "")
                + "&loginSid=" + ConfigStore.getString("", "login_sid", "") + "&pn=" + getPage() + "&rn=" + getPageSize();
    }

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new SubscribeListParser().parse(data);
    }
}
