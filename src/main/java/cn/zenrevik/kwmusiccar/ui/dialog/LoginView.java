package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * The login dialog as its presenter sees it: what the user typed and chose, and the feedback it
 * shows.
 */
public interface LoginView {
    String getLoginName();

    String getPassword();

    String getPhoneNum();

    String getMsgCode();

    boolean isRememberPassword();

    boolean isReLoginSelected();

    boolean isAgreementAccepted();

    void showLoading(String msg);

    void hideLoading();

    void showToast(String str);

    void startCountDown();

    void showResetPasswordTip();
}
