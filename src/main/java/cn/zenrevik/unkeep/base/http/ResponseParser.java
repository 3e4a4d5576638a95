/*
 * Converts a raw response body into a ParseResult. BaseHttpRequest delivers data when code is 0
 * and otherwise reports the code as an error, with message as extra.
 */
package cn.zenrevik.unkeep.base.http;

public interface ResponseParser<T> {

    public static class ParseResult<T> {

        private int code;

        private String message;

        private T data;

        public int getCode() {
            return this.code;
        }

        public T getData() {
            return this.data;
        }

        public String getMessage() {
            return this.message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setMessage(String str) {
            this.message = str;
        }
    }

    ParseResult<T> parse(byte[] data);

}
