/*
 * Base presenter for list screens that issue ApiCall requests: it keeps the calls it is given so
 * that onDestroy can cancel them, and it turns failures into view error codes. Raw result codes go
 * through mapErrorCode, and QukuRequestState values go through errorCodeOf, before they reach the
 * view's onLoadError. onRequestStart tells the view that loading began. View callbacks are skipped
 * whenever no view is attached.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BaseListener;

import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestListPresenter<R extends BaseListener> extends WeakViewHolder<R> {

    /**
     * Filled only by addCall; duplicates and nulls are kept as given.
     */
    private final List<ApiCall> calls = new ArrayList<>();

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[741] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5936).isSupported) {
            return;
        }
        super.onDestroy();
        // Cancelled calls are removed through the iterator, which avoids a
        // ConcurrentModificationException; null entries stay in the list.
        Iterator<ApiCall> iterator = calls.iterator();
        while (iterator.hasNext()) {
            ApiCall call = iterator.next();
            if (call != null) {
                call.cancel();
                iterator.remove();
            }
        }
    }

    public void addCall(ApiCall call) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[738] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(call, this, 5910).isSupported) {
            return;
        }
        calls.add(call);
    }

    /**
     * Network-unavailable and cache-read errors both become 2, not logged in becomes 6,
     * CPU_NOALLOW becomes 7, and every other state becomes 4. A null state throws
     * NullPointerException at the switch.
     */
    public int errorCodeOf(QukuRequestState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(state, this, 5928);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        switch (state) {
            case NET_UNAVAILABLE:
            case READ_CACHE_ERROR:
                return 2;
            case NOT_LOGIN:
                return 6;
            case CPU_NOALLOW:
                return 7;
            default:
                return 4;
        }
    }

    public void onRequestStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[737] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5898).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onLoadStart();
        }
    }

    /**
     * The raw code is mapped before delivery: 1000 reaches the view as 2, and 3 stays 3.
     */
    public void notifyLoadError(final int error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[737] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(error, this, 5904).isSupported) {
            return;
        }
        if (getView() != null) {
            int code = mapErrorCode(error);
            getView().onLoadError(code);
        }
    }


    /**
     * The name the list presenters report a request failure by.
     */
    public void showError(int error) {
        notifyLoadError(error);
    }

    /**
     * Same delivery as notifyLoadError, but the code comes from errorCodeOf instead of
     * mapErrorCode.
     */
    public void notifyStateError(QukuRequestState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 5921).isSupported) {
            return;
        }
        if (getView() != null) {
            int code = errorCodeOf(state);
            getView().onLoadError(code);
        }
    }

    // Maps request result codes to view error codes; unknown codes pass through
    public int mapErrorCode(int code) {
        // For example, 1002 and 3000 give 3; 1001, 2000, 3001 and 3002 give 4; and 500 stays 500.
        switch (code) {
            case 1000:
                return 2;
            case 1001:
                return 4;
            case 1002:
                return 3;
            case 2000:
                return 4;
            case 3000:
                return 3;
            case 3001:
            case 3002:
                return 4;
            default:
                return code;
        }
    }
}
