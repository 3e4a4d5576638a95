package api;

/**
 * Turns a response body of the audiobook service into an ApiResponse.
 */
public interface Parser<T> {
    ApiResponse<T> parse(byte[] data);
}
