package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import app.listener.empty.EmptyFlagListener;
import app.message.MessageManager;
import event.EventType;

public class CopyRightUtils implements KwTimer.TimerListener {
    private static final CopyRightUtils INSTANCE = new CopyRightUtils();
    private KwTimer refreshTimer = null;
    private EmptyFlagListener mNetworkListener = null;

    public CopyRightUtils() {
        this.mNetworkListener = new EmptyFlagListener() {
            @Override
            public void setStateFlags(boolean connected, boolean wifi) {
                // The flags are ignored, so any state change, including a disconnect, runs a
                // check; checkLocation decides whether to fetch.
                CopyRightUtils.this.checkLocation();
            }
        };
        MessageManager.getInstance().register(EventType.NETWORK_STATE, this.mNetworkListener);
    }

    public static CopyRightUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The result reflects only connectivity at call time. The lookup finishes later on another
     * thread.
     */
    public boolean checkLocation() {
        boolean available = NetworkStateUtil.isConnected();
        LogFacade.logInfo("CopyRightUtils", "检查所在位置 isAvalible: " + available);
        if (available) {
            CopyrightIpChecker.fetchCopyrightInfo();
        }
        return available;
    }

    public String getClientArea() {
        return CopyrightIpChecker.clientArea;
    }

    public String getClientIp() {
        return CopyrightIpChecker.clientIp;
    }

    public boolean isAllowed() {
        if (DeviceUtils.isTestMode()) {
            return true;
        }
        return OverseaCopyrightUtils.isDomesticLocation();
    }

    public void startTimer() {
        // The timer is created once and reused, so repeated calls call start on the same timer
        // instead of creating new ones.
        if (this.refreshTimer == null) {
            this.refreshTimer = new KwTimer(this);
        }
        this.refreshTimer.start(600000);
    }

    @Override
    public void onTick(KwTimer kwTimer) {
        checkLocation();
    }
}
