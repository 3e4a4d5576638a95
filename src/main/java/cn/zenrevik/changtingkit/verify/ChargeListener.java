package cn.zenrevik.changtingkit.verify;

/**
 * Events of a ChargeTask, on the main thread: the query started, then it succeeded (the chapters'
 * rights flags are set) or failed.
 */
public interface ChargeListener {

    void onChargeTaskEvent(ChargeRequest request, ChargeTask task);

    void onChargeSuccess(ChargeRequest request);

    void onChargeFailed(ChargeRequest request);
}
