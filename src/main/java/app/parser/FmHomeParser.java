package app.parser;

/**
 * Video home feed answer: a list of videos, read as VideoListParser reads it.
 */
public class FmHomeParser extends VideoListParser {
}
