package cn.zenrevik.unkeep.base.http;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import app.parser.ParserFactory;

import request.FmRequest;

/**
 * Drives a BaseHttpRequest from an FmRequest. The cache key and default parser both come from that
 * source. The URL is overrideUrl when it is non-empty, or else the media URL for the source.
 * execute() submits the request to the thread pool, which calls run().
 */
public class UrlHttpRequest<T> extends BaseHttpRequest<T> {

    private FmRequest source;

    private CgiLogReporter.CgiLogBuilder statBean;

    private String overrideUrl = "";

    private ResponseParser<T> parser;

    public UrlHttpRequest(FmRequest source)
    {
        this.source = source;
    }

    @Override
    protected String getCacheKey() {
        return CacheKeyUtils.getKeyForRequestType(source);
    }

    @Override
    protected CgiLogReporter.CgiLogBuilder getLogBean() {
        return this.statBean;
    }

    @Override
    protected ResponseParser<T> createParser() {

        // A preset parser is reused; otherwise each call asks ParserFactory for a new one based on
        // the source.
        if (parser != null)
        {
            return parser;
        }

        return ParserFactory.createParser(source);
    }

    @Override
    protected String getUrl() {
        if(!TextUtils.isEmpty(overrideUrl))
        {
            return overrideUrl;
        }else{
            return UrlManagerUtils.getMediaUrl(source);
        }
    }

    @Override
    protected boolean requiresLogin(){


        // This is consulted only when needLogin is set, and lets the request through only for a
        // valid account.
        if(UserInfoHelper.isAccountValid())
            return true;
        else
            return false;
    }

    public void setStatBean(CgiLogReporter.CgiLogBuilder statBean) {
        this.statBean = statBean;
    }

    public void execute() {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, this);
    }

    @Override
    protected byte[] getPostBody() {
        // POST requests send an empty body rather than null.
        return new byte[0];
    }
}
