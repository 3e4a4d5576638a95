/*
 * Receives a resolver's outcome: which resolver ran, whether it succeeded, a message and the
 * parsed parameters.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import params.SongParams;

public interface AntiStealingCallback<T extends SongParams>{
    void onFinished(AntiStealer<T> stealer, boolean success, String msg, T param);
}
