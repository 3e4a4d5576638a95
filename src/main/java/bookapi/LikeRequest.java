/*
 * Builds the subscribe URL from the book host, the source, the stored login uid and sid, the book
 * id and the action, then reads the answer with LikeCountParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.request.UrlRequest;
import cn.zenrevik.changtingkit.api.parser.imp.LikeCountParser;

/**
 * Subscribes to a book ("click_like") or drops it ("cancel_like") for the logged-in user.
 */
public class LikeRequest extends UrlRequest implements BookRequest {
    private String source;
    private String bookId;
    private String action;

    public void setSource(String source) {
        this.source = source;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * The action goes into the URL unchanged; the class comment names click_like and cancel_like
     * as its values.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * All three setters should run before this, since any field left unset is concatenated as the
     * text null. The login values are read fresh on each call.
     */
    @Override
    public String getUrl() {
        return ChangtingUrlUtils.tingshuHost + "/v2/api/subscribe/like?source=" + source
                + "&loginUid=" + ConfigStore.getString("", "login_uid", "")
                + "&loginSid=" + ConfigStore.getString("", "login_sid", "") + "&bookId=" + bookId + "&action=" + action;
    }

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new LikeCountParser().parse(data);
    }
}
