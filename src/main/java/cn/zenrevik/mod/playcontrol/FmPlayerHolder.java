/*
 * Lazily creates the one FmPlayerImpl under the class lock and calls reset once before handing it
 * out.
 */
package cn.zenrevik.mod.playcontrol;

public class FmPlayerHolder {
    private static FmPlayer sInstance;

    public synchronized static FmPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new FmPlayerImpl();
            sInstance.reset();
        }
        return sInstance;
    }
}
