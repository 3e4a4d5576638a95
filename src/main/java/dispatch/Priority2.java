/*
 * Defines the named message targets as static instances of a MessageTarget subclass, created in a
 * fixed order with unnamed instances in between.
 */
package dispatch;

import app.message.MessageTarget;

public class Priority2 extends MessageTarget {
    /**
     * These fields are assigned once in the static block, but they are not final.
     */
    public static Priority2 NORMAL;
    public static Priority2 HIGH;
    public static Priority2 LOW;
    public static Priority2 IDLE;
    public static Priority2 CRITICAL;
    public static Priority2 BACKGROUND;

    static {
        new Priority2();
        NORMAL = new Priority2();
        new Priority2();
        new Priority2();
        HIGH = new Priority2();
        new Priority2();
        // LOW reports the id of the default target instead of its own.
        LOW = new Priority2() {
            @Override
            public int getId() {
                return MessageTarget.DEFAULT_TARGET.getId();
            }
        };
        new Priority2();
        new Priority2();
        new Priority2();
        new Priority2();
        new Priority2();
        IDLE = new Priority2();
        new Priority2();
        CRITICAL = new Priority2();
        BACKGROUND = new Priority2();
        new Priority2();
    }

    /**
     * Protected, so instances come only from this package or subclasses, such as the anonymous
     * LOW.
     */
    protected Priority2() {
        super();
    }
}
