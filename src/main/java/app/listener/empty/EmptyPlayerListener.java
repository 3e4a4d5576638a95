/*
 * Implements PlayListener with every playback callback empty, so track changes, position updates,
 * buffering, errors, volume and mode changes pass without effect. Subclasses can override only the
 * events they need, and the public no-argument constructor lets it be created directly.
 */
package app.listener.empty;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import app.listener.PlayListener;

public class EmptyPlayerListener implements PlayListener {
    public EmptyPlayerListener() {
    }
    
    @Override
    public void onPlayMusic(Music music) {
    }
    
    @Override
    public void onPosition(int i,int j) {
    }
    
    @Override
    public void onMusicChanged(Music music, boolean flag) {
    }
    
    /**
     * The visualizer buffers are neither read nor kept, so callers may reuse them once the call
     * returns.
     */
    @Override
    public void onVisualizerData(double[] pcmbuffer, double[] fftbuffer) {
    }
    
    
    @Override
    public void onPaused() {
    }
    
    @Override
    public void onReadyToPlay(Music music) {

    }
    
    @Override
    public void onWaitForBuffering() {

    }
    
    @Override
    public void onSeek(int seekTime) {
    }
    
    @Override
    public void onContinued() {
    }
    
    @Override
    public void onWaitForBufferingFinished() {
    }
    
    @Override
    public void onBuffering() {
    }
    
    @Override
    public void onCompletion() {

    }
    
    @Override
    public void onVolume(int i) {

    }
    
    @Override
    public void onPlayError(PlayDelegate.ErrorCode errorCode) {

    }
    
    @Override
    public void onReady() {

    }
    
    @Override
    public void onMute(boolean muted) {

    }
    
    @Override
    public void onPrevMusic(Music music) {

    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onPlayModeChanged(int mode) {
    }

    @Override
    public void onPlayTipShown(int tip) {
    }
}
