package request;

/**
 * Asks for FM channels by search.
 */
public class FmSearchRequest extends FmRequest {
}
