package request;

/**
 * Asks for the liked videos.
 */
public class FmLikeRequest extends FmRequest {
}
