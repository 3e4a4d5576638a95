package bookcharge;

import bookapi.BookRequest;

/**
 * The outcome of one API call as handed to its callback: errorCode is 200 on success, otherwise
 * the parser's or the network's code, with errorMessage for the user.
 */
public class BookChargeRequest {
    public final BookRequest request;
    public int errorCode;
    public String errorMessage;

    public BookChargeRequest(BookRequest request) {
        this.request = request;
    }
}
