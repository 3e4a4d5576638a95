package base;

/**
 * Marker for every listener that the message bus ({@link app.message.MessageManager}) delivers
 * to. A listener interface extends this and declares the callbacks its senders invoke.
 */
public interface BaseView {
}
