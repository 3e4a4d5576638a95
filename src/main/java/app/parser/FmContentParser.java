package app.parser;

import request.FmContentRequest;

/**
 * Play address answer of one video (by id or music id, in the asked quality): data holds its url.
 */
public class FmContentParser extends FmAuthParser {

    public FmContentParser(FmContentRequest request) {
        field = "url";
    }
}
