/*
 * Hands out integer ids from a shared counter, and MessageManager keys its listener lists by these
 * ids.
 */
package app.message;

/**
 * 消息发送目标，每个目标对应一组监听器。
 */
public class MessageTarget {
    private static int counter = 0;
    private static final Object lock = new Object();
    //默认目标。消息任务默认将目标设定为此。
    public static final MessageTarget DEFAULT_TARGET = new MessageTarget();
    /**
     * Initialized after DEFAULT_TARGET, so DEFAULT_TARGET takes id 1 and this takes id 2.
     */
    public static final MessageTarget EMPTY_TARGET = new MessageTarget();

    private int id;

    protected MessageTarget() {
        synchronized (lock) {
            id = nextId();
        }
    }

    protected int nextId() {
        return ++counter;
    }

    public int getId() {
        return id;
    }
}
