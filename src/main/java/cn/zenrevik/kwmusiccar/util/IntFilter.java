/*
 * Single-method predicate that decides whether one int value is accepted.
 */
package cn.zenrevik.kwmusiccar.util;

public interface IntFilter {
    boolean accept(int i);
}
