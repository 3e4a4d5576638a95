package startup;

import cn.zenrevik.service.MainService;

/**
 * Makes sure the app's work has started once the user is past the privacy step: the main service
 * runs and is bound. Callers that act on playback from outside (notification actions) call it
 * first; it does nothing while the service is already connected.
 */
public class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!MainService.isConnected()) {
            MainService.startService();
        }
    }
}
