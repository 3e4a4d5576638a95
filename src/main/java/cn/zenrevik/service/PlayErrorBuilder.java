package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Collects the details of a playback error through chained setters. The error type is fixed by the
 * constructor. The fields are public, so they can also be read or set directly.
 */
public class PlayErrorBuilder {
    public int duration;
    public int errorCode;
    public String errorMessage;
    public ErrorExtraInfo extraInfo;
    public int position;
    public int retryCount;
    public int source;
    public int errorType;

    public PlayErrorBuilder(int i) {
        this.errorType = i;
    }

    public PlayErrorBuilder setErrorCode(int i) {
        this.errorCode = i;
        return this;
    }

    public PlayErrorBuilder setErrorMessage(String str) {
        this.errorMessage = str;
        return this;
    }

    public PlayErrorBuilder setSource(int i) {
        this.source = i;
        return this;
    }

    public PlayErrorBuilder setExtraInfo(ErrorExtraInfo errorExtraInfo) {
        this.extraInfo = errorExtraInfo;
        return this;
    }

    public PlayErrorBuilder setPosition(int i) {
        this.position = i;
        return this;
    }

    public PlayErrorBuilder setRetryCount(int i) {
        this.retryCount = i;
        return this;
    }
}
