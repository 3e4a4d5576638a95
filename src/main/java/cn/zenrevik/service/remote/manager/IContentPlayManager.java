package cn.zenrevik.service.remote.manager;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;

import playback.PlayEventListener;

/**
 * A play manager that plays one kind of content and reports its events to a listener.
 */
public interface IContentPlayManager extends IBasePlayManager {
    void play(PlayContent content);

    void setDelegate(PlayEventListener listener);

    /**
     * What is known of the content playing now, or null.
     */
    ContentPlayInfo getPlayLogInfo();

    void setFFTDataEnable(boolean enable);

    void setPauseFailed(boolean pauseFailed);
}
