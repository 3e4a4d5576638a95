package cloudops;

/**
 * Fetches one page of a cloud list's songs: pn is the start, rn the count, filterType the audio
 * type filter.
 */
public class MusicListDetailOperation extends CloudOperation {
}
