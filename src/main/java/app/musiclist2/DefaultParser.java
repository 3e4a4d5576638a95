package app.musiclist2;

import app.log.event.CgiRequest;
import app.parser3.MusicSearchParser;

/**
 * Uses MusicSearchParser unchanged and only forwards the request.
 */
public class DefaultParser extends MusicSearchParser {

    public DefaultParser(CgiRequest request) {
        super(request);
    }
}
