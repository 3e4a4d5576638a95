package listmanager;

import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.mod.list.ListMgrImpl;

/**
 * Holds the one list manager, like the player holders: created lazily under the class lock and
 * reset once, on first use, which starts loading the lists.
 */
public class ListManagerFactory {
    private static IListMgr sInstance;

    public synchronized static IListMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ListMgrImpl();
            sInstance.reset();
        }
        return sInstance;
    }

    public static IListMgr getListMgr() {
        return getInstance();
    }

    /** Creates the list manager at start-up, so the lists load before anything asks for them. */
    public static void init() {
        getInstance();
    }
}
