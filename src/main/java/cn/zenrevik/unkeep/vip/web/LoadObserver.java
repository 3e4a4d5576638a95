package cn.zenrevik.unkeep.vip.web;

/**
 * Shows and hides the loading view of a pay page when the page asks for it.
 */
public interface LoadObserver {
    void showLoading();

    void hideLoading();
}
