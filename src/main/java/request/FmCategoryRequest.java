package request;

/**
 * Asks for the FM channel categories.
 */
public class FmCategoryRequest extends FmRequest {
}
