/*
 * Contract for the shield list; reset and release reach it through Releasable.
 */
package cn.zenrevik.mod.shield;

import app.lifecycle.Releasable;

import java.util.HashMap;

public interface ShieldStore extends Releasable {
    void refreshShieldList(boolean forceRefresh);

    void setShieldMap(HashMap<String, Integer> map);
}
