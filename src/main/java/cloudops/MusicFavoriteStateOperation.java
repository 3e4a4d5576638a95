package cloudops;

/**
 * Asks whether a song is in the user's favourites.
 */
public class MusicFavoriteStateOperation extends CloudOperation {
}
