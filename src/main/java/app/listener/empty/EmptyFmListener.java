/*
 * Implements FmListener with every callback a no-op, so start, loading, content, pause, resume,
 * stop and error events are all ignored; subclasses can override only the events they need.
 */
package app.listener.empty;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import app.listener.FmListener;

public class EmptyFmListener implements FmListener {
    @Override
    public void onFmStart() {
    }
    
    @Override
    public void onPrepare() {
    }
    
    @Override
    public void onFmLoaded(FMContent content) {
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onResume() {
    }
    
    
    @Override
    public void onFmStop() {
    }
    
    @Override
    public void onError(PlayDelegate.ErrorCode errorCode) {
    }

    @Override
    public void onFmContent(FMContent fmContent) {
    }

    @Override
    public void onFmContentChanged(FMContent fmContent, boolean localPlay) {
    }
}
