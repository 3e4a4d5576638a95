/*
 * Implements MultiListener with every callback left empty, so it can stand in where a listener is
 * required and no reaction is wanted, or be subclassed to override only the needed calls.
 */
package app.listener.empty;

import app.listener.MultiListener;

public class EmptyFlagListener implements MultiListener {
    
    @Override
    public void setStateFlags(boolean firstFlag, boolean secondFlag) {
    }
    
    @Override
    public void stop() {
    }
    
    @Override
    public void setMuted(boolean muted) {
    }
    
    @Override
    public void  pause() {
    }
    
    @Override
    public void release() {
    }
    
    
    @Override
    public void resume() {
    }

    @Override
    public void onPrepareExit() {
    }

    @Override
    public void onInitFinished() {
    }

    @Override
    public void onDbUpgraded() {
    }
}
