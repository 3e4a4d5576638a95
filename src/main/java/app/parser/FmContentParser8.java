package app.parser;

import request.FmContentRequest;

/**
 * Play address answer of a type 8 video; the same form as FmContentParser.
 */
public class FmContentParser8 extends FmContentParser {

    public FmContentParser8(FmContentRequest request) {
        super(request);
    }
}
