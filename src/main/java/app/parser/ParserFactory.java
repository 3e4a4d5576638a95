/*
 * Chooses the response parser for a request by testing its runtime type against each known request
 * class in turn and returning a new parser, passing the request to the constructors that take one.
 * The first matching branch wins, so a request type that extends one tested earlier would get the
 * earlier parser, and the order of the checks matters. Content requests are split further by their
 * type string. Any request that matches no branch, including null, yields null, which callers must
 * handle.
 */
package app.parser;

import cn.zenrevik.unkeep.base.http.ResponseParser;
import request.BooleanRequest;
import request.FmAuthRequest;
import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmCategoryRequest;
import request.FmContentListRequest;
import request.FmContentRequest;
import request.FmHomeRequest;
import request.FmInfoRequest;
import request.FmLikeRequest;
import request.FmLocationRequest;
import request.FmRecommendRequest;
import request.FmRequest;
import request.FmSearchRequest;
import request.FmStatusRequest;
import request.FmTrackRequest;
import request.VideoListRequest;

public class ParserFactory {

    /**
     * Returns a raw ResponseParser, so the parsed data type is not checked at compile time.
     */
    public static ResponseParser createParser(FmRequest request) {
        if (request instanceof FmHomeRequest) {
            return new FmHomeParser();
        } else if (request instanceof FmRecommendRequest) {
            return new FmRecommendParser();
        } else if (request instanceof FmLikeRequest) {
            return new FmLikeParser();
        } else if (request instanceof VideoListRequest) {
            return new VideoListParser();
        } else if (request instanceof FmContentRequest) {
            FmContentRequest contentRequest = (FmContentRequest) request;
            // The constant-first equals means a null type falls through to the general content
            // parser instead of throwing.
            if ("8".equals(contentRequest.getType())) {
                return new FmContentParser8(contentRequest);
            }
            return new FmContentParser(contentRequest);
        } else if (request instanceof FmAuthRequest) {
            return new FmAuthParser();
        } else if (request instanceof FmCategoryRequest) {
            return new FmCategoryParser();
        } else if (request instanceof FmByCategoryRequest) {
            return new FmByCategoryParser();
        } else if (request instanceof FmLocationRequest) {
            return new FmLocationParser();
        } else if (request instanceof FmByLocationRequest) {
            return new FmByLocationParser();
        } else if (request instanceof FmSearchRequest) {
            return new FmSearchParser();
        } else if (request instanceof BooleanRequest) {
            return new BooleanParser((BooleanRequest) request);
        } else if (request instanceof FmStatusRequest) {
            return new BooleanResultParser((FmStatusRequest) request);
        } else if (request instanceof FmContentListRequest) {
            return new FmContentListParser((FmContentListRequest) request);
        } else if (request instanceof FmTrackRequest) {
            return new FmTrackParser((FmTrackRequest) request);
        } else if (request instanceof FmInfoRequest) {
            return new FmInfoParser((FmInfoRequest) request);
        }
        return null;
    }
}
