/*
 * Stand-in for the hot-patch library's manager (the library is not served by any registry). No
 * patch server is reached and no patch is ever installed, so the list of installed versions stays
 * empty and the listener hears nothing.
 */
package hotfix;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class HotfixManager {
    private static HotfixListener listener;

    public static void init(Context context, String appKey) {
    }

    public static void setListener(HotfixListener hotfixListener) {
        listener = hotfixListener;
    }

    public static List<String> getInstalledVersions() {
        return Collections.emptyList();
    }
}
