package cn.zenrevik.unkeep.vip.charge;

/**
 * Progress of a VipBindTask, posted on the UI thread.
 */
public interface BindCallback {
    void onBindStart();

    void onBindSuccess();

    void onBindFail();
}
