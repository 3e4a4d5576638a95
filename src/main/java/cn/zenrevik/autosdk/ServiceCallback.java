package cn.zenrevik.autosdk;

/**
 * Told when the connection to the music box service comes and goes.
 */
public interface ServiceCallback {
    void onConnectionChanged(boolean connected);
}
