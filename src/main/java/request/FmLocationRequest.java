package request;

/**
 * Asks for the locations (regions) that have FM channels.
 */
public class FmLocationRequest extends FmRequest {
}
