/*
 * Result callback carrying a status code, a message and a typed payload.
 */
package cn.zenrevik.open;

/**
 * 回调
 */
public interface VideoCallback<T> {

    void onResult(int pCode, String pMessage, T pT);
}
