package cloudops;

/**
 * Fetches the signed-in user's cloud lists.
 */
public class UserMusicListOperation extends CloudOperation {
}
