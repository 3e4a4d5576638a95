package cn.zenrevik.unkeep.vip.web;

/**
 * The window that shows a pay page, as its JS bridge (KwJavaScriptInterface) sees it.
 */
public interface WebPayView {
    /**
     * The web view the bridge runs its JavaScript callbacks in.
     */
    KwWebView getWebView();

    void openUrl(String url, String title, boolean showQuestion);

    /**
     * The page reported an error: the web view is hidden.
     */
    void onHideWebView();

    /**
     * A command the page sends through web_command, e.g. "hideloading".
     */
    void handleJsAction(String command);

    void setResumeReload(boolean reload);
}
