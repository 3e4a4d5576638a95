package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.base.http.HttpResult;

/**
 * Details of a failed download or play, handed from the download service to the player over
 * AIDL and written to the play and download logs: HTTP code, URL, server/CDN address, proxy
 * type, exception and the media player's error text.
 */
public class ErrorExtraInfo implements Parcelable {
    public int code;
    public int response_code;
    public String url = "";
    public String serverIp = "";
    public String cdnIP = "";
    public String proxyType = "";
    public String exception = "";
    public String errorDescribe = "";
    public String nativeMpError = "";
    /** The HTTP result the info was taken from; it stays in this process. */
    public transient HttpResult httpResult;

    public ErrorExtraInfo() {
    }

    protected ErrorExtraInfo(Parcel in) {
        code = in.readInt();
        response_code = in.readInt();
        url = in.readString();
        serverIp = in.readString();
        cdnIP = in.readString();
        proxyType = in.readString();
        exception = in.readString();
        errorDescribe = in.readString();
        nativeMpError = in.readString();
    }

    /** Keeps the result and takes its code, URL, addresses and proxy type. */
    public void setHttpResult(HttpResult result) {
        httpResult = result;
        if (result != null) {
            code = result.code;
            url = result.url;
            serverIp = result.serverIp;
            cdnIP = result.cdnIp;
            proxyType = result.proxyType;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(response_code);
        dest.writeString(url);
        dest.writeString(serverIp);
        dest.writeString(cdnIP);
        dest.writeString(proxyType);
        dest.writeString(exception);
        dest.writeString(errorDescribe);
        dest.writeString(nativeMpError);
    }

    public static final Creator<ErrorExtraInfo> CREATOR = new Creator<ErrorExtraInfo>() {
        @Override
        public ErrorExtraInfo createFromParcel(Parcel in) {
            return new ErrorExtraInfo(in);
        }

        @Override
        public ErrorExtraInfo[] newArray(int size) {
            return new ErrorExtraInfo[size];
        }
    };
}
