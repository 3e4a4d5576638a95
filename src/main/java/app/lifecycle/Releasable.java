/*
 * Implementers supply both release and reset; this contract imposes no order between them.
 */
package app.lifecycle;

public interface Releasable {
    /**
     * 释放资源。
     */
    void release();

    /**
     * 重置所有资源。
     */
    void reset();
}
