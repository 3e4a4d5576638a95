package formats;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The audio file extensions the local scan looks for.
 */
public class MusicFormats {
    private static final String[] DEFAULT_FORMATS = {"mp3", "aac", "m4a", "flac", "ape", "wav", "wma"};

    /** A new list each call, so the caller may add to it. */
    public static ArrayList<String> getDefaultFormats() {
        return new ArrayList<String>(Arrays.asList(DEFAULT_FORMATS));
    }
}
