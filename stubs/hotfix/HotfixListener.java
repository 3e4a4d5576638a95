/*
 * Stand-in for the hot-patch library's listener (the library is not served by any registry):
 * the patch manager tells it when patch commands arrive, are removed, restored or upgraded.
 */
package hotfix;

import java.util.List;

public interface HotfixListener {
    void notifyAddCmd(String version, int code);

    void notifyRemoveCmd(String version, int code);

    void notifyRestore(List<String> versions);

    void notifyUpgrade();
}
