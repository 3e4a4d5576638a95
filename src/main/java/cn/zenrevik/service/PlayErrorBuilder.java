/*
 * Gathers the details of one playback error into public fields. The error type is fixed at
 * construction, and the other values are added through setters that each return this same builder,
 * so the calls can be chained in any order.
 */
package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

public class PlayErrorBuilder {
    /**
     * No setter covers duration, so it stays 0 unless a caller writes the field directly.
     */
    public int duration;
    public int errorCode;
    public String errorMessage;
    public ErrorExtraInfo extraInfo;
    public int position;
    public int retryCount;
    public int source;
    public int errorType;

    public PlayErrorBuilder(int errorType) {
        this.errorType = errorType;
    }

    public PlayErrorBuilder setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public PlayErrorBuilder setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public PlayErrorBuilder setSource(int source) {
        this.source = source;
        return this;
    }

    public PlayErrorBuilder setExtraInfo(ErrorExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public PlayErrorBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public PlayErrorBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
