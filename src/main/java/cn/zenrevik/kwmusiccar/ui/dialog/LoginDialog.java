/*
 * Builds a three-page login dialog: a scan-login web page, an account and password form, and a
 * phone number and code form, switched by a ViewPager with a tab indicator. The constructor runs
 * initDialog, which sizes the window, fills the tab titles, then calls initViewPager to inflate
 * the three page views and initLoginPage to look up widgets inside them, so those calls must stay
 * in that order. Taps go through one shared click listener to a LoginPresenter, which reads field
 * values back through the LoginView getters and reports through showLoading, showToast and the
 * other callbacks. Login results arrive on a LOGIN event listener that is registered in onCreate
 * and removed in onDetachedFromWindow, which also destroys the WebView. Most methods first test a
 * bit in SwordSwitches.switches1; when it is set and SwordProxy reports the call supported, they
 * return early or return the proxy's result instead of running their body.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.listener.empty.EmptyStatusListener;
import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.KwConfig;
import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorConfig;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.ui.view.ClearEditText;
import cn.zenrevik.kwmusiccar.ui.view.VerificationCodeView;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import indicator.IndicatorAdapter;
import image.ImageUtils;
import app.message.MessageManager;
import event.EventType;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends Dialog implements LoginView {

    /**
     * Static, so every instance shares it: onAttachedToWindow sets it and onDetachedFromWindow
     * clears it, so it reflects whichever dialog changed it last.
     */
    public static boolean attached = false;

    /**
     * Tab labels, filled in initDialog in the same order as the pages (scan, account, quick), so
     * getPageTitle(i) labels page i.
     */
    private List<String> titles;
    private ViewPager viewPager;
    private KwIndicator indicator;
    /**
     * The three page views in pager order. They are built once in initViewPager and reused by
     * LoginPagerAdapter, so typed text and the loaded web page survive when the pager removes and
     * re-adds a page.
     */
    private List<View> pages;
    private View scanView;
    private View loginView;
    private View registView;

    /**
     * Created lazily by showLoading and reused on every later call; hideLoading and the login
     * result listener dismiss it.
     */
    private ProgressDialog progressDialog = null;

    private TextView tvName;
    private TextView tvLoading;
    private View layoutState, layoutLoading;
    private ImageView ivLoading;
    private WebView webView;

    private ClearEditText loginNameEdit, loginPswEdit;
    private TextView loginButton, rememberPswText, forgetPswView, loginProtocolView, registProtocolView;
    /**
     * Kept so onDetachedFromWindow can strip their clickable spans through clearSpans.
     */
    private SpannableStringBuilder loginProtocolText;
    private SpannableStringBuilder registProtocolText;
    /**
     * These check boxes are ImageViews whose selected state means checked; the click listener
     * toggles it and the is...Selected getters read it.
     */
    private ImageView rememberPswCheck, reLoginCheck;

    private ClearEditText phoneEdit, msgCodeEdit;
    private TextView registButton;
    private VerificationCodeView getCodeView;
    private ImageView acceptCheck;

    /**
     * Set in initLoginPage, which the constructor runs, so it exists before any listener that
     * calls it can fire.
     */
    private LoginPresenter presenter;

    /**
     * The whole view tree is built here, before show(); onCreate later only registers the event
     * listener.
     */
    public LoginDialog(@NonNull Context context) {
        super(context);
        initDialog();
    }

    /**
     * One listener is shared by every clickable control and dispatches on the view id.
     */
    private View.OnClickListener clickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // (switches[216] >> 1 & 1) reads bit 1 of that byte, because >> binds tighter than &.
            // When the bit is set and SwordProxy reports the call supported, the click is handled
            // there and the switch is skipped; most methods below open with the same guard using
            // their own byte, bit and id.
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[216] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 1730).isSupported) return;

            switch (v.getId()) {
                case R.id.btnLogin:
                    presenter.login();
                    break;
                // The check image and its label share one case, so tapping either toggles the same
                // state.
                case R.id.checkRemberPsw:
                case R.id.tvRemberPsw:
                    rememberPswCheck.setSelected(!rememberPswCheck.isSelected());
                    break;
                case R.id.check_re_login:
                    reLoginCheck.setSelected(!reLoginCheck.isSelected());
                    break;
                case R.id.forgetPsw:
                    presenter.forgetPassword();
                    break;
                case R.id.btnGetCode:
                    presenter.getVerifyCode();
                    break;
                case R.id.checkAccept:
                    acceptCheck.setSelected(!acceptCheck.isSelected());
                    break;
                case R.id.btnRegist:
                    presenter.register();
                    break;
                // The error overlay that onReceivedError shows doubles as the retry button.
                case R.id.layout_state:
                    reloadWebPage();
                    break;
                case R.id.login_close:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Inflates the three pages, hands them to the ViewPager and binds the tab indicator. titles
     * must already be filled, as initDialog does beforehand; otherwise the tabs fall back to the
     * base adapter's titles.
     */
    private void initViewPager(View view) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[239] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 1920).isSupported) return;

        viewPager = view.findViewById(R.id.viewPager);
        // Anonymous adapter that supplies the underline style and the tab labels to KwIndicator.
        IndicatorAdapter indicatorAdapter = new IndicatorAdapter(getContext()) {

            @Override
            public IndicatorConfig createIndicatorConfig() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[215] >> 0 & 1) > 0) {
                    SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1721);
                    if (swordProxyResult.isSupported) {
                        return (IndicatorConfig) swordProxyResult.result;
                    }
                }
                // The rounded underline takes its height, width, corner radius and vertical offset
                // from dimension resources, and its two interpolators are passed to the indicator
                // with it.
                return new IndicatorConfig.Builder()
                        .lineHeight(DimenUtil.getDimensionPixelSize2(getContext(), R.dimen.x4))
                        .roundLine(true)
                        .lineWidth(DimenUtil.getDimensionPixelSize2(getContext(), R.dimen.x30))
                        .roundRadius(DimenUtil.getDimensionPixelSize2(getContext(), R.dimen.x3))
                        .mode(2)
                        .yOffset(DimenUtil.getDimensionPixelSize2(getContext(), R.dimen.x2))
                        .startInterpolator(new AccelerateDecelerateInterpolator())
                        .endInterpolator(new DecelerateInterpolator())
                        .build();
            }

            @Override
            public CharSequence getPageTitle(int page) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[214] >> 5 & 1) > 0) {
                    SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(page, this, 1718);
                    if (swordProxyResult.isSupported) {
                        return (CharSequence) swordProxyResult.result;
                    }
                }
                // The title index matches the page index; a null or empty list defers to the base
                // adapter.
                if (titles != null && titles.size() > 0) {
                    return titles.get(page);
                } else {
                    return super.getPageTitle(page);
                }
            }
        };

        float fontSize = getContext().getResources().getDimension(R.dimen.x21);
        indicatorAdapter.setTextSize(fontSize, fontSize);

        // Tab text colour follows the skin: white on the dark skin, black otherwise.
        if (SkinManager.getInstance().isDeepSkin()){
            indicatorAdapter.setTextColorRes(R.color.kw_color_white);
        }else {
            indicatorAdapter.setTextColorRes(R.color.kw_color_black);
        }
        indicator = view.findViewById(R.id.indicator);
        indicator.setAdapter(indicatorAdapter);

        pages = new ArrayList<>();
        scanView = View.inflate(getContext(), R.layout.fragment_login_scan, null);
        loginView = View.inflate(getContext(), R.layout.fragment_login, null);
        registView = View.inflate(getContext(), R.layout.fragment_mobie_regist, null);

        // Insertion order fixes the page positions at 0 scan, 1 account login and 2 phone form.
        // The titles list and setCurrentItem(0) both depend on this order.
        pages.add(scanView);
        pages.add(loginView);
        pages.add(registView);

        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(pages, getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        indicator.bindViewPager(viewPager);
    }

    /**
     * Handles LOGIN events only while registered, from onCreate until onDetachedFromWindow.
     */
    private EmptyStatusListener eventListener = new EmptyStatusListener() {

        @Override
        public void onResultWithText(boolean success, String message, String code) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[216] >> 0 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{success, message, code}, this, 1729).isSupported) return;

            // Every result first ends the loading spinner, whether the login succeeded or failed.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (success) {
                // Success closes the login dialog; the isShowing check skips a dialog that is
                // already gone.
                if (isShowing()) dismiss();
            } else if (code.equals("1") && "参数错误".equals(message)) {
                ToastUtils.show("账号或验证码错误");
            } else {
                ToastUtils.show(message);
            }
        }
    };

    /**
     * Creates the presenter and finds every widget inside the three page views, so it must run
     * after initViewPager has inflated them. It then applies skin colours, builds the policy links
     * and sets up the scan-login WebView.
     */
    @SuppressLint({"JavascriptInterface"})
    private void initLoginPage() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[241] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1935).isSupported) return;

        presenter = new LoginPresenter(this, getContext());

        // Widgets of the account page.
        loginNameEdit = loginView.findViewById(R.id.loginName);
        loginPswEdit = loginView.findViewById(R.id.loginPsw);

        loginButton = loginView.findViewById(R.id.btnLogin);
        loginButton.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        loginButton.setTextColor(SkinManager.getInstance().getColor(R.color.text_color_mobielogin));
        loginButton.setOnClickListener(clickListener);

        rememberPswCheck = loginView.findViewById(R.id.checkRemberPsw);
        // Remember-password starts checked. The re-login and agreement boxes are never preset, so
        // they start unchecked until tapped.
        rememberPswCheck.setSelected(true);
        rememberPswCheck.setOnClickListener(clickListener);

        rememberPswText = loginView.findViewById(R.id.tvRemberPsw);
        rememberPswText.setOnClickListener(clickListener);

        loginProtocolView = loginView.findViewById(R.id.tv_user_protocol);

        forgetPswView = loginView.findViewById(R.id.forgetPsw);
        forgetPswView.setOnClickListener(clickListener);

        // Widgets of the phone page; the re-login check found below belongs to the account page.
        phoneEdit = registView.findViewById(R.id.phoneNum);
        msgCodeEdit = registView.findViewById(R.id.msgCode);
        registProtocolView = registView.findViewById(R.id.tv_user_protocol);
        registButton = registView.findViewById(R.id.btnRegist);
        registButton.setOnClickListener(clickListener);
        getCodeView = registView.findViewById(R.id.btnGetCode);
        getCodeView.setOnClickListener(clickListener);
        acceptCheck = registView.findViewById(R.id.checkAccept);
        acceptCheck.setOnClickListener(clickListener);
        reLoginCheck = loginView.findViewById(R.id.check_re_login);
        reLoginCheck.setOnClickListener(clickListener);

        // Prefills the account field with the name the presenter returns, if that name is not
        // empty.
        String userName = presenter.getSavedUserName();
        if (!TextUtils.isEmpty(userName)) {
            loginNameEdit.setText(userName);
        }

        // The cover hides the WebView until the first page finishes or fails.
        View coverView = scanView.findViewById(R.id.webview_cover);
        webView = scanView.findViewById(R.id.webview);

        layoutState = scanView.findViewById(R.id.layout_state);
        layoutState.setOnClickListener(clickListener);
        // Made clickable so a tap anywhere on the error overlay reaches the listener and retries.
        layoutState.setClickable(true);
        tvName = scanView.findViewById(R.id.tv_name);

        layoutLoading = scanView.findViewById(R.id.layout_loading);
        ivLoading = scanView.findViewById(R.id.iv_loading);
        tvLoading = scanView.findViewById(R.id.tv_loading);

        // The dark and light branches style the same widgets and differ only in the resources they
        // use.
        if (SkinManager.getInstance().isDeepSkin()) {
            coverView.setBackgroundResource(R.drawable.deep_webview_cover);
            webView.setBackgroundResource(R.color.dialog_bg_deep);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),
                    loginNameEdit, loginPswEdit, phoneEdit, msgCodeEdit);
            setClearIcon(R.drawable.ic_delete, loginNameEdit, loginPswEdit, phoneEdit);
            ViewUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c4),
                    loginNameEdit, loginPswEdit, phoneEdit, msgCodeEdit);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), getCodeView);

            ViewUtils.setSkinBackground(
                    R.drawable.login_edit_text_shape, loginNameEdit, loginPswEdit, phoneEdit, msgCodeEdit, getCodeView);

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2),
                    loginProtocolView, rememberPswText, forgetPswView, registProtocolView);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector,
                    acceptCheck, reLoginCheck, rememberPswCheck);

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_white_alpha_60), tvName, tvLoading);
        } else {
            coverView.setBackgroundResource(R.drawable.shallow_webview_cover);
            webView.setBackgroundResource(R.color.dialog_bg_shallow);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),
                    loginNameEdit, loginPswEdit, phoneEdit, msgCodeEdit);
            setClearIcon(R.drawable.shallow_ic_delete, loginNameEdit, loginPswEdit, phoneEdit);
            ViewUtils.setHintTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c4),
                    loginNameEdit, loginPswEdit, phoneEdit, msgCodeEdit);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), getCodeView);

            ViewUtils.setSkinBackground(
                    R.drawable.shallow_login_edit_text_shape, loginNameEdit, loginPswEdit, phoneEdit,
                    msgCodeEdit, getCodeView);

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2),
                    loginProtocolView, rememberPswText, forgetPswView, registProtocolView);
            ViewUtils.setImageResource(R.drawable.select_batch_operation_selector,
                    acceptCheck, reLoginCheck, rememberPswCheck);

            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black_alpha_60), tvName, tvLoading);
        }

        // The builders are kept so clearSpans can strip them on detach.
        loginProtocolText = buildPrivacyText(loginProtocolView);
        registProtocolText = buildPrivacyText(registProtocolView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because the page calls the JsInterface object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // The default user agent is kept and a suffix is appended, so the page sees both.
        String userAgent = webSettings.getUserAgentString();
        String newUserAgent = userAgent + "/ kuwopage";
        webSettings.setUserAgentString(newUserAgent);
        webView.addJavascriptInterface(new JsInterface(), "KuwoInterface");
        // The first load is posted with a 200 ms delay, so the WebViewClient and WebChromeClient
        // set just below are in place before it starts. handle() checks webView for null because
        // onDetachedFromWindow may already have destroyed and cleared it.
        MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {

            @Override
            public void handle() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[214] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1717).isSupported) return;

                if (webView != null) {
                    webView.loadUrl(buildLoginUrl());
                }
            }
        });
        // errorOccurred carries state across callbacks: onPageStarted clears it and shows the
        // spinner, onReceivedError sets it for main-frame failures, and onPageFinished hides the
        // error overlay only while it is still false. A failed load that still reports finished
        // therefore keeps the retry overlay visible.
        webView.setWebViewClient(new WebViewClient() {

            private boolean errorOccurred;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[215] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{view, url, favicon}, this, 1727).isSupported) return;

                super.onPageStarted(view, url, favicon);
                errorOccurred = false;
                if (layoutLoading != null) {
                    ImageUtils.setGone(layoutState);
                    ImageUtils.setVisible(layoutLoading);

                    ((AnimationDrawable) ivLoading.getDrawable()).start();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[217] >> 1 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{webView, url}, this, 1738).isSupported) return;

                super.onPageFinished(webView, url);
                // The cover is removed when a load finishes, whether or not it failed.
                coverView.setVisibility(View.GONE);
                ImageUtils.setGone(layoutLoading);
                if (!errorOccurred) ImageUtils.setGone(layoutState);

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[218] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{webView, webResourceRequest, webResourceError}, this, 1747).isSupported) return;

                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Failures of sub-resources such as images or scripts are ignored. Only a
                // main-frame failure, or a call with no request, switches to the error overlay.
                if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) return;
                errorOccurred = true;
                // The WebView is hidden rather than left showing the error page; reloadWebPage
                // makes it visible again.
                LoginDialog.this.webView.setVisibility(View.INVISIBLE);
                coverView.setVisibility(View.GONE);
                ImageUtils.setGone(layoutLoading);
                ImageUtils.setVisible(layoutState);
            }
        });

        // Both overrides only call super, with the guard able to intercept them first.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[214] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{webView, i}, this, 1720).isSupported) return;

                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[215] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{webView, s}, this, 1724).isSupported) return;

                super.onReceivedTitle(webView, s);
            }
        });
    }

    /**
     * Puts the skinned clear icon from resId on each given field and skips null entries; a null
     * array does nothing. Bounds are set to the drawable's intrinsic width and height before it is
     * handed to the field.
     */
    public void setClearIcon(int resId, ClearEditText... editTexts) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[257] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{resId, editTexts}, this, 2061).isSupported) return;

        if (editTexts != null) {
            for (ClearEditText editText : editTexts) {
                if (editText != null) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(resId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    editText.setClearDrawable(drawable);
                }

            }
        }
    }

    /**
     * Retry path from the error overlay: it shows the WebView again and reloads the same URL after
     * 200 ms, and onPageStarted then swaps the overlay for the spinner. It does nothing once the
     * WebView has been destroyed and cleared.
     */
    private void reloadWebPage() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[254] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2036).isSupported) return;

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {

                @Override
                public void handle() {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && (switches[215] >> 7 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 1728).isSupported) return;

                    if (webView != null) {
                        webView.loadUrl(buildLoginUrl());
                    }
                }
            });
        }
    }

    /**
     * Fills the given TextView with the login consent sentence, makes the two policy names in it
     * tappable, and returns the builder so the caller can clear its spans later.
     */
    private SpannableStringBuilder buildPrivacyText(TextView textView) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[248] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(textView, this, 1989);
            if (swordProxyResult.isSupported) return (SpannableStringBuilder) swordProxyResult.result;
        }

        // Each link captures its title and URL in a final LinkInfo, so its click calls
        // presenter.openWebPage with that title and address.
        String kwProtocol = App.getInstance().getString(R.string.app_privacy_policy_kw_policy);
        final LinkInfo policyInfo = new LinkInfo();
        policyInfo.text = kwProtocol;
        policyInfo.url = KwConfig.kwPolicyUrl;
        NoUnderlineLinkSpan clickableSpan = new NoUnderlineLinkSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[215] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(widget, this, 1722).isSupported) return;

                presenter.openWebPage(policyInfo.text, policyInfo.url);
            }
        };

        String privacyProtocol = App.getInstance().getString(R.string.app_privacy_policy_user_privacy);
        final LinkInfo privacyInfo = new LinkInfo();
        privacyInfo.text = privacyProtocol;
        privacyInfo.url = KwConfig.getPrivacyPolicyUrl();
        NoUnderlineLinkSpan privacyClickableSpan = new NoUnderlineLinkSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[216] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(widget, this, 1731).isSupported) return;

                presenter.openWebPage(privacyInfo.text, privacyInfo.url);
            }
        };

        // The resource string is formatted with both names, so each name appears in s, and indexOf
        // finds its first occurrence. For example, a name of length 6 starting at index 8 gets a
        // span from 8 to 14, exclusive at both ends, so text later inserted at either edge stays
        // outside the link.
        String s = App.getInstance().getString(R.string.app_privacy_policy_login_content, kwProtocol, privacyProtocol);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        int kwProtocolIndex = s.indexOf(kwProtocol);
        spannableStringBuilder.setSpan(clickableSpan, kwProtocolIndex,
                kwProtocolIndex + (kwProtocol).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyProtocolIndex = s.indexOf(privacyProtocol);
        spannableStringBuilder.setSpan(privacyClickableSpan, privacyProtocolIndex,
                privacyProtocolIndex + (privacyProtocol).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return spannableStringBuilder;
    }

    /**
     * Called once from the constructor. It inflates the frame, sizes the window, fills titles,
     * wires the close button, then calls initViewPager and initLoginPage in that order.
     */
    private void initDialog() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[237] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1897).isSupported) return;

        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_mobie_login, null);

        // A transparent window background leaves only the skinned shape set on the content view
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width;
        int height;
        // The width resource is the same in both orientations; only the height differs, with
        // landscape using the taller one.
        if (ScreenUtils.isLandscapeMode(true, KwApp.getInstance2().getAppContext())) {
            width = context.getResources().getDimensionPixelSize(R.dimen.x500);
            height = context.getResources().getDimensionPixelSize(R.dimen.y780);
        } else {// 竖屏
            width = context.getResources().getDimensionPixelSize(R.dimen.x500);
            height = context.getResources().getDimensionPixelSize(R.dimen.y511);
        }

        if (SkinManager.getInstance().isDeepSkin()) {
            view.setBackground(context.getResources().getDrawable(R.drawable.shap_black_login_dialog));
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
        }
        // The LayoutParams fix the dialog content at the chosen pixel width and height.
        setContentView(view, new ViewGroup.LayoutParams(width, height));
        // The order must match the page list built in initViewPager: scan, account, quick.
        titles = new ArrayList<>();
        titles.add("扫码登录");
        titles.add("账号登录");
        titles.add("快捷登录");

        context.getResources().getDimensionPixelSize(R.dimen.x120);
        View viewClose = view.findViewById(R.id.login_close);
        viewClose.setOnClickListener(clickListener);

        initViewPager(view);

        initLoginPage();
    }

    /**
     * Removes every span from a retained builder and ignores null; called on detach for both
     * policy texts.
     */
    private void clearSpans(SpannableStringBuilder spannableString){
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[249] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(spannableString, this, 1998).isSupported) return;

        if (spannableString != null){
            spannableString.clearSpans();
        }
    }

    /**
     * Serves the prebuilt page views without creating new ones. instantiateItem adds the stored
     * view and returns it as the page key, isViewFromObject compares by identity, and destroyItem
     * only detaches the view from the container, so the list keeps it for reuse.
     */
    public class LoginPagerAdapter extends PagerAdapter {

        private List<View> pages;

        public LoginPagerAdapter(List<View> pages, Context context) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[219] >> 2 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{container, position, object}, this, 1755).isSupported) return;

            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[217] >> 5 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1742);
                if (swordProxyResult.isSupported) {
                    return (Integer) swordProxyResult.result;
                }
            }
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[218] >> 4 & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyMoreArgs(new Object[]{container, position}, this, 1749);
                if (swordProxyResult.isSupported) {
                    return swordProxyResult.result;
                }
            }
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Base class for the policy links: it draws them in one fixed colour with no underline, and
     * subclasses supply onClick.
     */
    private abstract static class NoUnderlineLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[216] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(ds, this, 1736).isSupported) return;

            ds.setColor(Color.parseColor("#FF157AFF"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holder that pairs a link's display title with its URL for the span click handlers.
     */
    private static class LinkInfo {
        String url;
        String text;
    }

    /**
     * Password reset is not handled in this dialog: a single-button dialog shows a text message,
     * and the button only closes it.
     */
    @Override
    public void showResetPasswordTip() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[251] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2013).isSupported) return;

        DialogUtils.showSingleDialog(getContext(), "乐听提示", "请登录手机版乐听进行密码重置", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[215] >> 4 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 1725).isSupported) return;

                        dialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing if showLoading has not yet created the progress dialog.
     */
    @Override
    public void hideLoading() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[252] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2020).isSupported) return;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports the re-login box's selected state to the presenter.
     */
    @Override
    public boolean isReLoginSelected() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[253] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2028);
            if (swordProxyResult.isSupported) {
                return (boolean) swordProxyResult.result;
            }
        }
        return reLoginCheck.isSelected();
    }

    /**
     * Returns the SMS code with surrounding whitespace trimmed.
     */
    @Override
    public String getMsgCode() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[251] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2009);
            if (swordProxyResult.isSupported) {
                return (String) swordProxyResult.result;
            }
        }
        return msgCodeEdit.getText().toString().trim();
    }

    @Override
    public void showToast(String str) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[253] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(str, this, 2032).isSupported) return;

        ToastUtils.show(str);
    }

    /**
     * Checked by default, because initLoginPage preselects the box.
     */
    @Override
    public boolean isRememberPassword() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[252] >> 5 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2022);
            if (swordProxyResult.isSupported) {
                return (boolean) swordProxyResult.result;
            }
        }
        return rememberPswCheck.isSelected();
    }

    /**
     * False until the user taps the agreement box, since nothing preselects it.
     */
    @Override
    public boolean isAgreementAccepted() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[253] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2026);
            if (swordProxyResult.isSupported) {
                return (boolean) swordProxyResult.result;
            }
        }
        return acceptCheck.isSelected();
    }

    /**
     * Unlike the other text getters, the password is not trimmed, so leading or trailing spaces
     * count as part of it.
     */
    @Override
    public String getPassword() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[250] >> 2 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2003);
            if (swordProxyResult.isSupported) {
                return (String) swordProxyResult.result;
            }
        }
        return loginPswEdit.getText().toString();
    }

    @Override
    public String getPhoneNum() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[250] >> 5 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2006);
            if (swordProxyResult.isSupported) {
                return (String) swordProxyResult.result;
            }
        }
        return phoneEdit.getText().toString().trim();
    }

    /**
     * Reuses one ProgressDialog across calls and only replaces its message before showing it.
     */
    @Override
    public void showLoading(String msg) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[251] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(msg, this, 2016).isSupported) return;

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
        }
        progressDialog.setMessage(msg);

        progressDialog.show();
    }

    /**
     * Starts the get-code button's countdown; onDetachedFromWindow cancels it.
     */
    @Override
    public void startCountDown() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[254] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2034).isSupported) return;

        getCodeView.startCountDown();
    }

    /**
     * Returns the account name with surrounding whitespace trimmed.
     */
    @Override
    public String getLoginName() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[250] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2002);
            if (swordProxyResult.isSupported) {
                return (String) swordProxyResult.result;
            }
        }
        return loginNameEdit.getText().toString().trim();
    }

    @Override
    public void onAttachedToWindow() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[236] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1894).isSupported) return;

        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Registration here pairs with the unregister call in onDetachedFromWindow. onCreate runs when
     * the dialog is first shown, so results posted before then are not received.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[254] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 2040).isSupported) return;

        super.onCreate(savedInstanceState);
        MessageManager.getInstance().register(EventType.LOGIN, eventListener);
    }

    /**
     * Teardown unregisters the listener and cancels the countdown. It destroys the WebView and
     * nulls it so pending delayed loads skip, clears the link spans, and resets the shared flag.
     */
    @Override
    public void onDetachedFromWindow() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[255] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2048).isSupported) return;

        super.onDetachedFromWindow();
        MessageManager.getInstance().unregister(EventType.LOGIN, eventListener);
        if (getCodeView != null) getCodeView.cancelCountDown();
        if (webView != null) {
            // Any Throwable from setLayerType is swallowed so the rest of the teardown still runs.
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable t) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        clearSpans(loginProtocolText);
        clearSpans(registProtocolText);
        attached = false;
    }

    /**
     * Builds the scan-login page address with device details as query parameters; the dark-skin
     * prefix adds a bg parameter first.
     */
    private String buildLoginUrl() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[233] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 1869);
            if (swordProxyResult.isSupported) {
                return (String) swordProxyResult.result;
            }
        }
        String model = android.os.Build.MODEL;
        // All spaces are removed, so a model "Pixel 7 Pro" is sent as "Pixel7Pro".
        if (model.contains(" ")) {
            model = model.replaceAll(" ", "");
        }
        String deviceId = DeviceUtils.getDeviceId();
        // An empty or null id falls back to "0", so dev_id always has a value.
        if (TextUtils.isEmpty(deviceId)) deviceId = "0";
        StringBuilder urlBuilder = new StringBuilder();
        // Both prefixes end in ? or &, so the dev_id parameter that follows joins correctly either
        // way.
        if (SkinManager.getInstance().isDeepSkin()) {
            urlBuilder.append("https://login.example/m/car-login/index.html?bg=black&");
        } else {
            urlBuilder.append("https://login.example/m/car-login/index.html?");
        }
        // Values are appended as they are, alongside urlencode=0. For example, a screen width of
        // 1920 and height of 720 give devResolution=1920*720.
        urlBuilder.append("dev_id=")
                .append(deviceId)
                .append("&dev_name=")
                .append(DeviceUtils.devName)
                .append("&urlencode=0")
                .append("&src=")
                .append(DeviceUtils.src)
                .append("&packageName=")
                .append(DeviceUtils.getPackageName())
                .append("&packageSign=")
                .append(DeviceUtils.getPackageSign())
                .append("&devResolution="+DeviceUtils.screenWidth+"*"+ DeviceUtils.screenHeight)
                .append("&from=android_car")
                .append("&devType=")
                .append(model)
                .append("&sx=")
                .append(DeviceUtils.getSx())
                .append("&version="+DeviceUtils.versionName);
        return urlBuilder.toString();
    }

}
