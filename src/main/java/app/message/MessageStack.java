/*
 * Keeps one frame for each MessageTask dispatch active on the current call chain, so nested
 * sendSync calls each keep their own position and count. MessageManager's register and unregister
 * adjust every active frame for the same id.
 */
package app.message;

import cn.zenrevik.base.log.LogManager;

import java.util.ArrayList;

/**
 * 与MessageManager绑定，维护同步调用的信息。
 * 默认预留2层嵌套，超出时扩容并记录警告。
 */
public class MessageStack {
    private static final int DEFAULT_STACK_DEPTH = 2;
    private static ArrayList<MessageFrame> frames = new ArrayList<MessageFrame>(DEFAULT_STACK_DEPTH);
    private static int depth = 0;

    static {
        // Two frames are preallocated, and push reuses them by depth.
        for (int i = 0; i < DEFAULT_STACK_DEPTH; i++) {
            frames.add(new MessageFrame());
        }
    }

    public static void increaseCount(int id) {
        // Only frames below depth are active; each one with this id gets one more listener to
        // reach.
        for (int i = 0; i < depth; i++) {
            MessageFrame frame = frames.get(i);
            if (frame.id == id) {
                frame.count++;
            }
        }
    }

    public static void decreaseCount(int id, int pos) {
        for (int i = 0; i < depth; i++) {
            MessageFrame frame = frames.get(i);
            if (frame.id == id) {
                frame.count--;
                // The position moves back when the removed slot is at or before it; otherwise only
                // count shrinks.
                if (pos <= frame.position) {
                    frame.position--;
                }
            }
        }
    }

    public static void pop() {
        depth--;
    }

    public static MessageFrame push(int id, int cnt) {
        MessageFrame f;
        // When every frame is in use the list grows: at depth 2 a third frame is added and the
        // warning reports 3 levels.
        if (depth == frames.size()) {
            f = new MessageFrame();
            frames.add(f);
            LogManager.warn("MessageManager", "同步通知嵌套达到" + (depth + 1) + "层");
        } else {
            f = frames.get(depth);
        }
        f.id = id;
        f.position = 0;
        f.count = cnt;
        depth++;
        return f;
    }

    public final static class MessageFrame {
        public int id;
        public int position;
        public int count;
    }
}
