package app.log.event;

/**
 * Carries start and end ints; inherits the null log builder.
 */
public class RangeRequest extends CgiRequest {
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

}
