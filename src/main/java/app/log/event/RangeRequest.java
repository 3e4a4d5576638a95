package app.log.event;

/**
 * Carries a tag id and a digest, both ints; inherits the null log builder.
 */
public class RangeRequest extends CgiRequest {
    private int tagId;
    private int digest;

    public int getDigest() {
        return digest;
    }

    public int getTagId() {
        return tagId;
    }

}
