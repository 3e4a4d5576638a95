package bookapi;

import api.ApiResponse;

/**
 * A request of the audiobook API: where to send it and how to read the answer.
 */
public interface BookRequest {

    String getUrl();

    ApiResponse<?> parse(byte[] data);
}
