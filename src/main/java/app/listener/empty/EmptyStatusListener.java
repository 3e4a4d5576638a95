/*
 * Implements ResultListener with all three callbacks empty, so results and checks reported to it
 * have no effect.
 */
package app.listener.empty;

import app.listener.ResultListener;

public class EmptyStatusListener implements ResultListener {
    public EmptyStatusListener() {
    }
    
    @Override
    public void onResult(boolean flag, String str, int i) {
    }
    
    @Override
    public void onResultWithText(boolean flag, String str, String str2) {
    }
    
    @Override
    public void onCheck(boolean flag, String str) {
    }
}
