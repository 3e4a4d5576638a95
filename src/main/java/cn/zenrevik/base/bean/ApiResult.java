package cn.zenrevik.base.bean;

/**
 * The result of a request as the parsers hand it on: a code (0 or 200 for success, an error code
 * such as 3003 otherwise), a message, an extra text for the logs, and the parsed data.
 */
public class ApiResult<T> {
    private int code;
    private String message = "";
    private String extra = "";
    private String status = "";
    private boolean success = true;
    private T data;

    public ApiResult() {
    }

    /** A copy of other's code, message, extra, status, success flag and data. */
    public ApiResult(ApiResult<T> other) {
        this.code = other.code;
        this.message = other.message;
        this.extra = other.extra;
        this.status = other.status;
        this.success = other.success;
        this.data = other.data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The code says success (0 or 200). */
    public boolean isOk() {
        return code == 0 || code == 200;
    }

    /** The code says success and no parser marked the result failed. */
    public boolean isSuccess() {
        return success && isOk();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", extra=" + extra + "}";
    }
}
