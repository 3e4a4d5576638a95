/*
 * Hosts a payment web page in an embedded WebView. It wires in a JavaScript bridge exposed as
 * KuwoInterface, login and timer events from MessageManager, and page-timing reports. onCreate
 * reads the intent extras into fields, registers three listeners, then lets initViews build the
 * views and load the start URL. setJsCallback runs last because the bridge only exists after
 * initViews. MyWebViewClient toggles the loading view and passes page start and finish times to
 * reportH5Start. Back navigation steps through WebView history until isVipPayFinished reports true
 * or history runs out, and then the activity finishes.
 */
package cn.zenrevik.unkeep.vip.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ToastUtils;

import app.listener.empty.EmptyStatusListener;
import app.listener.RefreshListener;
import app.listener.TimeListener;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.out.R;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import app.message.MessageManager;
import event.EventType;

public class WebPayActivity extends Activity  implements WebPayView,LoadObserver,JsCallback {

    /**
     * Static handle to the most recently created or started instance; the timer listener acts
     * through it rather than through its own outer activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static WebPayActivity instance;
    /**
     * Start URL from the key_url extra; loadUrl overwrites it on each later navigation.
     */
    private String url = null;
    private String title = "车载VIP";
    private boolean showQuestion = false;
    public KwWebView webView = null;
    private TextView titleView;
    private View    backButton;
    private KwJavaScriptInterfaceEx jsInterface;
    private View loadingView = null;//处于加载状态
    /**
     * Set by loadInitialUrl and consumed once by onPageStarted, which resets it to zero so only
     * the first page start after a request yields initTime.
     */
    private long requestTime = 0;//请求时间
    private long pageStartTime = 0;//页面开始加载时间
    private long pageFinishTime = 0;//页面加载完成时间
    private long initTime = 0;//初始化耗时
    private long loadDuration = 0;//加载耗时
    private int type = 0;//打开类型
    private String pagePath;
    /**
     * Keeps the intent URL even after loadUrl replaces url, so timing reports still name the entry
     * page.
     */
    private String originalUrl = null;


    /**
     * Passes login status to the page as "1" or "0"; events are dropped while jsInterface is null,
     * before initViews and after onDestroy.
     */
    private EmptyStatusListener loginStateListener = new EmptyStatusListener(){
        @Override
        public void onResultWithText(boolean isLogin, String text, String extra) {
            if (jsInterface != null) {
                if (isLogin) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };

    /**
     * Only onTimeout acts, and it goes through getInstance(), so with several instances open the
     * most recently started one handles the timeout.
     */
    private TimeListener timeoutListener = new TimeListener() {
        @Override
        public void onTitleChange(String title) {

        }

        @Override
        public void onTimeout() {
            if (getInstance() != null) {
                getInstance().goBackOrFinish();
            }
        }

        @Override
        public void onProgressTime(long time, int ptimes, int duration) {

        }
    };

    /**
     * A login refresh always reports the logged-in flag "1" to the page.
     */
    private RefreshListener loginListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            if (jsInterface != null) {
                jsInterface.refreshWebLoginMsg("1");
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back arrow and both common-question views share this listener and are told apart
            // by view id.
            int viewId = v.getId();
            if (viewId == R.id.iv_back) {
                goBackOrFinish();
            } else if (viewId == R.id.btn_common_question || viewId == R.id.iv_common_questions) {
                openCommonQuestion();
            }
        }
    };

    /**
     * Logged-in users get the question page in this WebView; others get a new instance of this
     * activity, without the question entry, started with the same extra keys that onCreate reads.
     */
    private void openCommonQuestion() {

        if (UserInfoHelper.isLoggedIn()) {
            openUrl(UrlManagerUtils.getBaseUrl(), "常见问题", false);
        } else {
            Intent intent = new Intent(this, this.getClass());
            intent.putExtra("key_url", UrlManagerUtils.getBaseUrl());
            intent.putExtra("key_title", "常见问题");
            intent.putExtra("key_show_quesytion", false);
            startActivity(intent);
        }
    }

    /**
     * Reuses the WebView's current URL when it has one and falls back to the intent URL otherwise;
     * the request time marks the start of the init-time measurement.
     */
    private void loadInitialUrl() {
        String curUrl = null;
        requestTime = System.currentTimeMillis();
        if(webView!=null){
            curUrl = webView.getUrl();
        }

        if(TextUtils.isEmpty(curUrl)){
            curUrl = url;
        }

        if(webView!=null){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(curUrl);
            webView.requestFocus();
        }
    }

    /**
     * Records the new URL in the field as well as loading it.
     */
    private void loadUrl(String url) {
        if(webView!=null){
            webView.setVisibility(View.VISIBLE);
            this.url = url;
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Used when offline and on most load errors; only loadUrl and loadInitialUrl make the WebView
     * visible again.
     */
    private void hideWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean show) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static WebPayActivity getInstance() {
        return instance;
    }

    private void initViews() {
        // Any existing WebView is torn down first, in the same steps as onDestroy, before the
        // layout's view is looked up again.
        if(this.webView  != null){
            try {
                this.webView.setLayerType(View.LAYER_TYPE_NONE , null);
            } catch (Throwable e) {
                // 忽略异常
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        backButton = findViewById(R.id.iv_back);
        if (backButton != null) {
            // A non-zero open type hides the back arrow, but the back key and a control_back
            // message still navigate.
            if(type != 0){
                backButton.setVisibility(View.GONE);
            }
            backButton.setOnClickListener(clickListener);
        }
        titleView = (TextView) findViewById(R.id.tv_title_name);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (showQuestion) {
            TextView questionText = (TextView) findViewById(R.id.btn_common_question);
            ImageView questionImage = (ImageView) findViewById(R.id.iv_common_questions);
            if (questionText != null) {
                questionText.setVisibility(View.VISIBLE);
                questionText.setOnClickListener(clickListener);
            }
            if (questionImage != null) {
                questionImage.setVisibility(View.VISIBLE);
                questionImage.setOnClickListener(clickListener);
            }
        }

        // No null check follows, so the layout must contain R.id.webView.
        webView = (KwWebView) findViewById(R.id.webView);

        webView.setBackgroundColor(0);

        // 设置Web视图
        webView.setWebViewClient(new MyWebViewClient());

        String userAgent = webView.getSettings().getUserAgentString() ;
        // The marker appended here also appears in the UA field of the H5 start report.
        webView.getSettings().setUserAgentString(userAgent + "/ kuwopage" );
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        Log.e("kuwolog", "webView.getX5WebViewExtension():" + webView.getX5WebViewExtension());

        // Downloads are handed to the system as an ACTION_VIEW intent; if no app can take it, the
        // exception is printed and the download is dropped.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                LogFacade.info("WebPayActivity", "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // The bridge is registered before the first load so scripts on the initial page can reach
        // window.KuwoInterface.
        jsInterface=new KwJavaScriptInterfaceEx( this);
        jsInterface.setPsrc(pagePath);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        loadingView = findViewById(R.id.web_loading);

        //当前网络
        if(!NetworkStateUtil.isConnected()){
            hideWebView();
        }else{
            loadInitialUrl();
        }
    }

    //自定义打点的数据 ,1.h5开始加载
    public void reportH5Start(String url,long fmp_time){
        // The pageStartTime guard and reset allow at most one report per page start. Example:
        // request at 1000, page start at 1300 and finish at 2100 report INIT_TIME 300 and FMP_TIME
        // 800.
        if(pageStartTime>0){
            pageStartTime = 0 ;
            StringBuilder builder = new StringBuilder();
            builder.append("TAG:").append("WebActivity")
                    .append("INIT_TIME:").append(initTime)
                    .append("|").append("FMP_TIME:" ).append(fmp_time)
                    .append("|").append("ORIGINAL_URL:" ).append(originalUrl)
                    .append("|").append("URL:" ).append(url);
            if(webView !=null && webView.getSettings()!=null ){
                builder.append("|").append("UA:" ).append(webView.getSettings().getUserAgentString());
            }
            builder.append("|").append("1:1");
            LogFacade.reportRecord(LogDef.LogType.H5_START.name() ,builder.toString() ,0);
        }
    }
    /**
     * 把js注册成主activity的一个模块
     * @param jsCallback [参数] (JsCallback)
     */
    public void setJsCallback(JsCallback jsCallback){
        // Does nothing before initViews has created the bridge, which is why onCreate calls this
        // afterwards.
        if(jsInterface!=null){
            jsInterface.setOnJsCallback(jsCallback);
        }
    }



    @Override
    public void onHideWebView() {
        // Posted through MessageManager as a queued task instead of touching the views directly
        // from the bridge call.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                hideWebView();
            }
        });
    }

    @Override
    public void showLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void onJsMessage(JSONObject data) {
        LogManager.info("WebPayActivity","callback json:" + data);
        // optString yields an empty string for a missing key, so only an explicit control_back
        // action triggers navigation.
        String action = data.optString("action");
        if ("control_back".equals(action)) {
            goBackOrFinish();
        }
    }


    @Override
    public void handleJsAction(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Only the "hideloading" value is recognised; other values are ignored.
        if ("hideloading".equals(value)) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    setLoadingVisible(false);
                }
            });
        }
    }

    /**
     * 获取原生加载的WebView
     *
     * @return WebView
     */
    @Override
    public KwWebView getWebView() {
        return webView;
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    /**
     * 打开URL
     *
     * @param url    加载网络
     * @param title  标题
     */
    @Override
    public void openUrl(String url, String title, boolean showQuestion) {
        // An empty title keeps the current one; the URL is still loaded.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        openUrlIfOnline(url);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            LogFacade.info("WebPayActivity", "onPageFinished:" + url);
            pageFinishTime = System.currentTimeMillis();
            // Computed before reportH5Start, because that call resets pageStartTime to zero.
            loadDuration = pageFinishTime - pageStartTime;
            reportH5Start(url ,loadDuration );
            setLoadingVisible(false);
            boolean result = false;
            // Only an IllegalArgumentException skips the parent call; a URISyntaxException is
            // printed and the parent still runs.
            if (Build.VERSION.SDK_INT == 16) {// 4.1版本上url解析失败时跳过父类处理
                try {
                    URLEncodedUtils.parse(new URI(url), (String) null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    result = true;
                }
            }
            if (!result) {
                super.onPageFinished(view, url);
            }
            if (view != null) {
                // Sends the first h1's HTML back through the bridge; the script-side try/catch
                // silences pages without an h1.
                String javascript = "try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";
                String uri = "javascript:" + javascript;
                view.loadUrl(uri);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogFacade.info("WebPayActivity", "onPageStarted:" + url);
            pageStartTime = System.currentTimeMillis();
            // With requestTime at 1000 and a page start at 1300, initTime becomes 300; later page
            // starts find requestTime at zero and leave initTime unchanged.
            if(requestTime>0){//计算初始化耗时
                initTime = pageStartTime - requestTime ;
                requestTime = 0;
            }
            setLoadingVisible(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            setLoadingVisible(false);
            // For error code -10 the failing URL is handed to an external app and the method
            // returns without logging; if that launch throws, it falls through to the log without
            // hiding the WebView.
            if (errorCode == -10) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(failingUrl));
                    startActivity(intent);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                hideWebView();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("网页加载错误：错误码：").append(errorCode).append("错误描述：")
                    .append(description).append("错误网址：").append(failingUrl);
            LogFacade.info("WebPayActivity", builder.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself.
            return false;
        }
    }
    public int getLayoutId(){
        return R.layout.activity_web_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( getLayoutId());
        Intent intent = getIntent();
        // Assigned before initViews so the timer listener can reach this instance as soon as it is
        // registered.
        instance = this;
        if (intent != null) {
            url = intent.getStringExtra("key_url");
            String extraTitle = intent.getStringExtra("key_title");
            type  = intent.getIntExtra("type" ,0);
            originalUrl = intent.getStringExtra("key_url");
            if (!TextUtils.isEmpty(extraTitle)) {
                title = extraTitle;
            }
            showQuestion = intent.getBooleanExtra("key_show_quesytion", false);
            pagePath = intent.getStringExtra("key_page_path");
        }

        MessageManager.getInstance().register(EventType.LOGIN_STATUS, loginStateListener);
        MessageManager.getInstance().register(EventType.LOGIN_REFRESH, loginListener);
        MessageManager.getInstance().register(EventType.TIMER, timeoutListener);

        initViews();

        //把JS注册成为一个模块,实现JS回调的方法。
        setJsCallback(this );
    }

    @Override
    public void onDestroy() {
        // Unregistering stops MessageManager from calling into the destroyed activity through
        // these listeners.
        MessageManager.getInstance().unregister(EventType.LOGIN_STATUS, loginStateListener);
        MessageManager.getInstance().unregister(EventType.LOGIN_REFRESH, loginListener);
        MessageManager.getInstance().unregister(EventType.TIMER, timeoutListener);
        loadingView = null;
        // Clears the static handle only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        if(jsInterface!=null) {
            // The bridge is released and detached from this activity before the WebView it was
            // added to is destroyed.
            jsInterface.Releace();
            jsInterface.setLoadObserver(null);
            jsInterface.setWebWindow(null);
            jsInterface=null;
        }
        if(this.webView  != null){
            try {
                this.webView.setLayerType(View.LAYER_TYPE_NONE , null);
            } catch (Throwable e) {
                // 忽略异常
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key walks WebView history only while payment is unfinished and history
                // exists; otherwise the default handling runs.
                if (jsInterface != null && !jsInterface.isVipPayFinished()
                        && webView != null && webView.canGoBack()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        webView.goBack();
                        intercept = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed so it has no effect on this screen.
                intercept = true;
                break;
            default:
                break;
        }
        if (intercept) {
            return intercept;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setResumeReload(boolean reload) {
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Forwards the lifecycle pause to the WebView by reflection; any exception, including
            // a NullPointerException when webView is null, is printed and ignored.
            Class<?> c = webView.getClass();
            Method invoke = c.getMethod("onPause");
            invoke.invoke(webView, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Mirrors onPause, forwarding resume to the WebView the same way.
            Class<?> c = webView.getClass();
            Method invoke = c.getMethod("onResume");
            invoke.invoke(webView, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarting this activity makes it the target of the static handle again.
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void goBackOrFinish() {
        // Finishes when there is no bridge, the payment is finished, there is no WebView or no
        // history is left; otherwise it goes back one page.
        if (jsInterface == null || jsInterface.isVipPayFinished() || webView == null
                || !webView.canGoBack()) {
            finish();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void openUrlIfOnline(String path) {
        // When offline, the URL is not kept and the current page stays as it is.
        if (NetworkStateUtil.isConnected()) {
            loadUrl(path);
        } else {
            ToastUtils.showToast("网络不可得");
        }
    }
}
