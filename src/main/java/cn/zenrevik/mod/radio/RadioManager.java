package cn.zenrevik.mod.radio;

import app.lifecycle.Releasable;

/**
 * Radio playback entry point. RadioMgrImpl attaches its player listener in reset and detaches it
 * in release.
 */
public interface RadioManager extends Releasable
{
    /**
     * 播放电台, 返回 true 表示播放成功或者已经播放中
     *
     * @param id
     */
    boolean playRadio(int id, final String name,final String source);
}
