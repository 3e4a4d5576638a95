package app.parser;

/**
 * Liked videos answer: a list of videos, read as VideoListParser reads it.
 */
public class FmLikeParser extends VideoListParser {
}
