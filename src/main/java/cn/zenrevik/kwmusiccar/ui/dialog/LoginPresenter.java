package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

/**
 * The login dialog's actions: password login, the SMS code and SMS login, the reset-password tip
 * and the policy pages. The result of a login arrives as a LOGIN event, which the dialog hears.
 */
public class LoginPresenter {
    private final LoginView view;
    private final Context context;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** The account name of the last login, to fill in. */
    public String getSavedUserName() {
        return ConfigStore.getString("", "login_username", "");
    }

    public void login() {
        String name = view.getLoginName();
        String password = view.getPassword();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            view.showToast("请输入账号和密码");
            return;
        }
        view.showLoading("正在登录…");
        UserInfoHelper.login(name, password);
    }

    public void forgetPassword() {
        view.showResetPasswordTip();
    }

    /** Asks the service to send the SMS code; the button counts down while the user waits. */
    public void getVerifyCode() {
        final String phone = view.getPhoneNum();
        if (phone == null || phone.length() != 11) {
            view.showToast("请输入正确的手机号");
            return;
        }
        view.startCountDown();
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpSession().get(UrlManagerUtils.getSendSmsUrl(phone));
                if (result == null || !result.isOk()) {
                    view.showToast("验证码发送失败，请稍后重试");
                }
            }
        });
    }

    /** SMS login: the number, its code and the accepted agreement. */
    public void register() {
        String phone = view.getPhoneNum();
        String code = view.getMsgCode();
        if (!view.isAgreementAccepted()) {
            view.showToast("请先阅读并同意用户协议和隐私政策");
            return;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            view.showToast("请输入手机号和验证码");
            return;
        }
        view.showLoading("正在登录…");
        UserInfoHelper.loginByMobile(phone, code, "");
    }

    /** Opens a policy page on the web page activity, under the link's own words as its title. */
    public void openWebPage(String title, String url) {
        context.startActivity(new Intent(context, WebPayActivity.class)
                .putExtra("key_url", url).putExtra("key_title", title).putExtra("type", 1));
    }
}
