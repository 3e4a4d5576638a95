package cn.zenrevik.kwmusiccar.util;

import java.util.Collections;
import java.util.List;

/**
 * The local scan's settings: the folders scanned besides the storage roots. The app offers no
 * setting for them, so the list is empty and the scan covers the roots alone.
 */
public class EventManager {
    public static List<String> getScanConfig() {
        return Collections.emptyList();
    }
}
