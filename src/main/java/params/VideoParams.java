package params;

/**
 * Where to fetch a video from.
 */
public class VideoParams extends SongParams {
}
