package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.unkeep.vinyl.runnable.VinylRunnable;

/**
 * Which vinyl parser reads an answer (1 album list, 2 album array, 3 number, 4 album songs,
 * 5 album detail, 6 limited-free info) and, for album answers, the album's id.
 */
public class VinylParserRequest implements VinylRunnable.ParseOptions {
    public int type;
    public String albumId;

    public VinylParserRequest(int type, String albumId) {
        this.type = type;
        this.albumId = albumId;
    }
}
