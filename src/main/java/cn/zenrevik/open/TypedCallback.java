/*
 * ResultCallback subtype adding no methods; KwFiveOneApi declares its callbacks with it.
 */
package cn.zenrevik.open;

public interface TypedCallback<T> extends ResultCallback<T> {
}
