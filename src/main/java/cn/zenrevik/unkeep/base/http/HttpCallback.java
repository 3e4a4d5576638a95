package cn.zenrevik.unkeep.base.http;

/**
 * Result of a BaseHttpRequest: code 0 with the parsed data, or an error code with its message;
 * extra carries the parser's message or the HTTP error text.
 */
public interface HttpCallback<T> {

    void onResult(int code, String message, String extra, T data);
}
