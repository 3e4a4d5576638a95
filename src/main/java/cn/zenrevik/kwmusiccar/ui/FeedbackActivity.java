/*
 * Feedback diagnostics screen. onCreate inflates the layout and calls initViews, which binds the
 * views, fills a read-only text box with device, account, version and network details, and
 * prefills two URL fields. initViews then queues a KwThreadPool job that runs pingAllHosts off the
 * calling thread. pingAllHosts calls ping once for each entry of pingHosts; ping runs the system
 * ping command and gathers selected output lines into one shared StringBuffer. The combined text
 * is posted back through MessageManager, and the info box is rewritten with the details followed
 * by the ping output. onClick handles the back view and the two URL buttons.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.message.MessageManager;
import cn.zenrevik.base.config.ConfigStore;
import channel.ChannelInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read-only but selectable box holding the collected diagnostics; after the ping job finishes
     * its text is replaced.
     */
    private EditText etFeedbackInfo;

    /**
     * Editable URL that is opened through JumpUtils.openWebPay when tv_open_web is tapped;
     * initViews prefills it.
     */
    private EditText evOpenWeb;

    /**
     * Editable URL that is passed to AdOpenActivity when tv_resolution_DNS is tapped; initViews
     * prefills it.
     */
    private EditText etResolutionDns;

    private TextView tvOpenWeb;

    private TextView tvResolutionDns;

    private View ivBack;

    /**
     * Hosts pinged in array order, one packet each, by pingAllHosts.
     */
    private static final String[] pingHosts = new String[]{"svc-a.example", "svc-b.example", "svc-c.example", "svc-d.example", "svc-e.example", "svc-f.example"};

    private void initViews() {
        // When the checked bit of SwordSwitches.switches1 is set and SwordProxy reports the call
        // as supported, the method returns at once and skips all view setup.
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[228] >> 1 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1826).isSupported) {
            return;
        }
        etFeedbackInfo = (EditText) findViewById(R.id.et_feedback_info);
        // A null key listener blocks typing, while setTextIsSelectable keeps the text selectable
        // for copying.
        etFeedbackInfo.setKeyListener(null);
        etFeedbackInfo.setTextIsSelectable(true);

        evOpenWeb = (EditText) findViewById(R.id.ev_open_web);
        tvOpenWeb = (TextView) findViewById(R.id.tv_open_web);

        etResolutionDns = (EditText) findViewById(R.id.et_resolution_DNS);
        tvResolutionDns = (TextView) findViewById(R.id.tv_resolution_DNS);

        ivBack = findViewById(R.id.iv_back);
        //调整展示的位置
        if (ScreenUtils.isLandscape()) {
            ((LinearLayout) findViewById(R.id.ll_open_web)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) findViewById(R.id.ll_resolution_DNS)).setOrientation(LinearLayout.VERTICAL);
        }

        // Missing config entries fall back to empty strings, so these info lines still print, just
        // with blank values.
        String clientIp = ConfigStore.getString("appconfig", "ipdomian_client_ip", "");
        final String uid = ConfigStore.getString("", "login_uid", "");
        String sid = ConfigStore.getString("", "login_sid", "");
        // The first check that succeeds picks the label, tried in order checkAccount,
        // syncUserInfo, refreshToken; if none succeeds the label stays NotVip.
        String vipType = "NotVip";
        if (UserInfoHelper.checkAccount()) {
            vipType = "SuperVip";
        } else if (UserInfoHelper.syncUserInfo()) {
            vipType = "CarVip";
        } else if (UserInfoHelper.refreshToken()) {
            vipType = "BagVip";
        }

        // This activity is the one listener for all three views; onClick tells them apart by view
        // id.
        ViewUtils.setOnClickListener(this, tvResolutionDns, tvOpenWeb, ivBack);
        ViewUtils.setText("https://web.example/apps/vipforcarplayv2/index.html", evOpenWeb);
        String resDnsUrl = "http://nstool.new1cloud.com/newcdn/dnsTool/query?q=web.example";
        ViewUtils.setText(resDnsUrl, etResolutionDns);

        // Each line is a label, a value and a CRLF, except the final CPU line, which has no
        // terminator; that is why the ping text is later joined with a leading CRLF.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.os_version)).append(Build.VERSION.SDK_INT).append("\r\n");
        sb.append(getString(R.string.app_version)).append(DeviceUtils.APP_VERSION).append("\r\n");
        sb.append(getString(R.string.ip_address)).append(clientIp).append("\r\n");
        sb.append(getString(R.string.user_id)).append(uid).append(" - ").append(sid).append("\r\n");
        sb.append(getString(R.string.vip_type)).append(vipType).append("\r\n");
        sb.append(getString(R.string.app_uid)).append(DeviceUtils.getAppUid()).append("\r\n");
        sb.append(getString(R.string.dev_id)).append(DeviceUtils.getDeviceKey()).append("\r\n");
        sb.append(getString(R.string.q36_id)).append(ChannelInfo.getQ36()).append("\r\n");
        sb.append(getString(R.string.mode_type)).append(Build.MODEL).append("\r\n");
        sb.append(getString(R.string.product)).append(Build.PRODUCT).append("\r\n");
        sb.append(getString(R.string.package_time)).append("2023-09-04").append("\r\n");
        sb.append(getString(R.string.network_state)).append(NetworkStateUtil.getNetworkType()).append(" - ").append(NetworkStateUtil.getNetworkTypeName()).append("\r\n");
        sb.append(getString(R.string.cpu_type)).append(Build.CPU_ABI);
        ViewUtils.setText(sb.toString(), etFeedbackInfo);
        // Holds the same builder as sb for use inside the inner classes, so the later text is
        // exactly what was just shown plus the ping output.
        final StringBuilder finalSb = sb;
        //在后台线程ping各域名，完成后把结果追加到信息框
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                byte[] switches1 = SwordSwitches.switches1;
                if ((switches1 != null && (switches1[226] >> 7 & 1) > 0) &&
                        SwordProxy.proxyOneArg(null, this, 1816).isSupported) {
                    return;
                }
                // Runs on the pool thread because each ping blocks until its process exits, and
                // all hosts are pinged one after another.
                String pingResult = pingAllHosts();
                // The view update is wrapped in a task posted to MessageManager instead of being
                // made directly on this pool thread.
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if ((switches1 != null && (switches1[220] >> 6 & 1) > 0) &&
                                SwordProxy.proxyOneArg(null, this, 1767).isSupported) {
                            return;
                        }
                        // Rewrites the whole box rather than appending, e.g. "...CPU line" + CRLF
                        // + "ping -c 1 host:: ..." when the first ping is done.
                        ViewUtils.setText(finalSb + "\r\n" + pingResult, etFeedbackInfo);
                    }
                });
            }
        });
    }

    //执行系统ping命令，结果追加到resultInfo
    private boolean ping(final String host, int count, StringBuffer resultInfo) {
        // Returns true only when the ping process exits with status 0. A non-zero exit, a null
        // process or any exception returns false, and the reason is appended to resultInfo.
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[234] >> 2 & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{host, Integer.valueOf(count), resultInfo}, this, 1875);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Example: count 1 and host h give the command "ping -c 1 h", which is also written into
        // resultInfo as the prefix "ping -c 1 h:: ".
        String pingStr = "ping -c " + count + " " + host;
        Process p = null;
        BufferedReader reader = null;
        try {
            resultInfo.append(pingStr).append(":: ");
            // Runtime.exec(String) splits the command on whitespace, so a host containing spaces
            // would become extra arguments.
            p = Runtime.getRuntime().exec(pingStr);
            if (p == null) {
                resultInfo.append("ping fail:process is null.");
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Stdout is read to the end before waitFor. Of those lines, only the ones containing
            // "PING" or "packet" are kept, each ending in CRLF.
            while ((line = reader.readLine()) != null) {
                if (line.contains("PING") || line.contains("packet")) {
                    resultInfo.append(line).append("\r\n");
                }
            }
            // waitFor blocks until ping exits; status 0 counts as success and anything else as
            // failure.
            int status = p.waitFor();
            boolean result = true;
            if (status == 0) {
                resultInfo.append(" exec success.");
            } else {
                resultInfo.append(" exec fail.");
                result = false;
            }
            return result;
        } catch (Exception e) {
            resultInfo.append(" exec fail: ").append(e);
        } finally {
            // Cleanup runs on every path, including the early returns. The process is destroyed
            // and the reader closed, and a failure while closing is ignored.
            if (p != null) {
                p.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        // Reached only after an exception, since every other path returns inside the try.
        return false;
    }

    /**
     * Pings each host once in array order and returns the combined text, using the same buffer for
     * all of them. Results are separated by a blank line (two CRLFs) with none after the last one,
     * and the boolean result of each ping is ignored.
     */
    private String pingAllHosts() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[232] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1863);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuffer resultInfo = new StringBuffer();
        String[] hosts = pingHosts;
        int length = hosts.length;
        for (int i = 0; i < length; i++) {
            ping(hosts[i], 1, resultInfo);
            // With six hosts, the separator follows only the first five results.
            if (i != hosts.length - 1) {
                resultInfo.append("\r\n");
                resultInfo.append("\r\n");
            }
        }
        LogManager.debug("FeedbackActivity", "ping result:" + resultInfo.toString());
        return resultInfo.toString();
    }

    /**
     * Logs and closes the screen; onClick calls it for the back view.
     */
    public void goBack() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[230] >> 3 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1844).isSupported) {
            return;
        }
        LogManager.info("FeedbackActivity", "back");
        finish();
    }

    @Override
    public void onClick(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[240] >> 0 & 1) > 0) &&
                SwordProxy.proxyOneArg(view, this, 1921).isSupported) {
            return;
        }
        // Ids other than these three fall through, and nothing happens.
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                return;
            case R.id.tv_open_web:
                String urlStr = evOpenWeb.getText().toString();
                // Only non-empty text starting with "http" is opened, which covers both http and
                // https; anything else is ignored without feedback.
                if (StringUtils2.isNotEmpty(urlStr) && urlStr.startsWith("http")) {
                    JumpUtils.openWebPay(urlStr);
                    return;
                }
                return;
            case R.id.tv_resolution_DNS:
                String dnsStr = etResolutionDns.getText().toString();
                if (StringUtils2.isNotEmpty(dnsStr) && dnsStr.startsWith("http")) {
                    // Started from the application instance, not from this activity, with the text
                    // passed as the "url" extra.
                    Intent intent = new Intent(KwApp.getInstance2(), AdOpenActivity.class).addFlags(268435456);
                    intent.putExtra("url", dnsStr);
                    KwApp.getInstance2().startActivity(intent);
                    return;
                }
                return;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[227] >> 7 & 1) > 0) &&
                SwordProxy.proxyOneArg(savedInstanceState, this, 1824).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, because initViews looks up views in this
        // layout and casts them directly.
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[231] >> 0 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1849).isSupported) {
            return;
        }
        super.onStart();
    }


    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[231] >> 2 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1851).isSupported) {
            return;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[232] >> 0 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1857).isSupported) {
            return;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[232] >> 1 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 1858).isSupported) {
            return;
        }
        super.onDestroy();
        // The input-method leak helper runs after the superclass teardown has finished.
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }
}
