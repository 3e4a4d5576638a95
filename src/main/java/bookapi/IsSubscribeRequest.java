/*
 * Builds the subscription check URL from the book host, the source, the stored login uid and sid,
 * and the book id, then reads the flag answer with FlagResultParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.request.UrlRequest;
import cn.zenrevik.changtingkit.api.parser.imp.FlagResultParser;

/**
 * Whether the logged-in user subscribed to a book.
 */
public class IsSubscribeRequest extends UrlRequest implements BookRequest {
    private String source;
    private String bookId;

    public void setSource(String source) {
        this.source = source;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Call both setters first, because a field left unset is concatenated as the text null. The
     * login values are read from ConfigStore on every call, so the URL follows whatever is stored
     * at that moment.
     */
    @Override
    public String getUrl() {
        return ChangtingUrlUtils.tingshuHost + "/v2/api/subscribe/isSubscribe?source=" + source
                + "&loginUid=" + ConfigStore.getString("", "login_uid", "")
                + "&loginSid=" + ConfigStore.getString("", "login_sid", "") + "&bookId=" + bookId;
    }

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new FlagResultParser().parse(data);
    }
}
