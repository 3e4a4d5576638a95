package request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * Base of the FM and video requests that UrlHttpRequest sends; the subclass tells
 * UrlManagerUtils.getMediaUrl which URL to build and ParserFactory which parser reads the answer.
 */
public class FmRequest {

    /**
     * Log builder for the CGI log of this request; null (the default) sends none.
     */
    public CgiLogReporter.CgiLogBuilder getStatBean() {
        return null;
    }

    /**
     * The request's own parameter; subclasses that need one override it.
     */
    public String getParam() {
        return null;
    }
}
