package app.musiclist2;

import app.log.event.CgiRequest;
import app.parser3.MusicListParser;

/**
 * Uses MusicListParser unchanged and only forwards the request.
 */
public class DefaultParser extends MusicListParser {

    public DefaultParser(CgiRequest request) {
        super(request);
    }
}
