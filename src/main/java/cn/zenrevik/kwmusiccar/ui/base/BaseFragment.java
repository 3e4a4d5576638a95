/*
 * Base fragment that builds its view once, either from a full layout or from a shared frame with
 * optional top-bar and content slots. It reports page-in and page-out events with how long the
 * page was shown, and forwards skin and free-mode messages to hooks that subclasses can override.
 * Every method first checks its SwordSwitches bit; when SwordProxy reports the call as supported,
 * the proxied result is returned instead of running the body. The page name and SourceType are
 * read lazily from the arguments Bundle that buildArguments produces, then cached in fields.
 * onCreateView registers both message listeners each time it returns a view, and onDestroyView
 * unregisters them, so the two stay paired when the view is recreated.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.permission.PermissionHelper;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.commercialization.FreeModeView;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.TopBarHelper;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.net.URLDecoder;
import java.net.URLEncoder;

import event.EventType;
import app.listener.EnterListener;
import app.message.MessageManager;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private View rootView;
    private String title;
    /**
     * A value of -1 means unset. onCreateView uses this full layout only when the value is
     * positive; otherwise it inflates the shared frame.
     */
    private int layoutRes = -1;
    /**
     * Inflated into the frame's content area only when positive, and only when layoutRes is unset.
     */
    private int contentLayoutRes = -1;

    private ViewGroup topLayout;
    private int topLayoutRes = -1;
    /**
     * Holds a dimension resource id, not a pixel count. onCreateView resolves it with
     * getDimensionPixelOffset only when it is positive.
     */
    private int topLayoutHeight = -1;

    /**
     * Created with each freshly inflated view and released in onDestroyView.
     */
    private TopBarHelper topBarHelper;

    /**
     * The elapsedRealtime value recorded by the last reportPageIn. reportPageOut subtracts it to
     * get the shown duration.
     */
    protected long startTime;
    protected SourceType sourceType;
    /**
     * Stays null until getPageName fills it from the arguments, unless a subclass assigns it
     * first.
     */
    protected String pageName = null;

    /**
     * Static, so a single dialog is shared by all instances. A free-mode refresh replaces it, and
     * onDestroy in any fragment dismisses and clears it.
     */
    private static Dialog loadingDialog;

    /**
     * Appends the URL-encoded source path to the name. For example, "rank" with a generated path
     * "home/hot" gives "rank/home%2Fhot". A null sourceType or an empty path returns the name
     * unchanged.
     */
    public static String buildPageName(String pageName, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[219] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pageName, sourceType}, null, 1753);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (sourceType != null) {
            // When sourceType is set, pageName must not be null, because the StringBuilder
            // constructor rejects null.
            StringBuilder sb = new StringBuilder(pageName);
            String path = sourceType.generatePath(true);
            if (!TextUtils.isEmpty(path)) {
                sb.append("/").append(URLEncoder.encode(path));
            }

            return sb.toString();
        }
        return pageName;
    }

    /**
     * Writes the same two keys that getPageName and getPageSourceType read back, so a fragment
     * given this Bundle as arguments reports under that name and source.
     */
    public static Bundle buildArguments(String pageName, SourceType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[219] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pageName, type}, null, 1759);
            if (result.isSupported) {
                return (Bundle) result.result;
            }
        }
        Bundle args = new Bundle();
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", type);
        return args;
    }

    /**
     * Returns the URL-decoded "params" string, so "a%2Fb" becomes "a/b". Returns null when the
     * value is absent or empty. The arguments Bundle must not be null.
     */
    public static String decodeParams(Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[218] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(arguments, null, 1748);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        String param = arguments.getString("params");
        if (!TextUtils.isEmpty(param)) {
            return URLDecoder.decode(param);
        }

        return null;
    }

    /**
     * Never returns null. An unset title gives the empty string, which keeps the log lines
     * readable.
     */
    public String getTitle() {
        if (title != null) {
            return title;
        }
        return "";
    }

    /**
     * Caches the name on the first non-null read. A null result is not cached, so later calls read
     * the arguments again.
     */
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[216] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1733);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (pageName == null && getArguments() != null) {
            pageName = getArguments().getString("keyPageName");
        }

        return pageName;
    }

    /**
     * Caches the SourceType from "keyPagePath" the same way getPageName caches the name. The
     * stored value must be a SourceType or the cast fails.
     */
    public SourceType getPageSourceType() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[217] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1740);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        if (sourceType == null && getArguments() != null) {
            sourceType = (SourceType) getArguments().get("keyPagePath");
        }

        return sourceType;
    }

    /**
     * Builds a fresh SourceType from the decoded "params" and appends this page's name as a child.
     * Returns null when there are no arguments or no params.
     */
    public SourceType buildSourceType() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[217] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1743);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        if (getArguments() != null) {
            String params = BaseFragment.decodeParams(getArguments());
            if (!TextUtils.isEmpty(params)) {
                // This local variable shadows the field, so the cached sourceType is left
                // unchanged.
                SourceType sourceType = new SourceType(params);
                sourceType.appendChild(getPageName());
                return sourceType;
            }
        }

        return null;
    }

    public final View getRootView() {
        return rootView;
    }

    public @Nullable Bundle getExtraParams() {
        return null;
    }

    /**
     * True only while the fragment is attached, because getContext returns null before attach and
     * after detach.
     */
    public boolean isContextAvailable() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[220] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1762);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return getContext() != null;
    }

    /**
     * Acts only when the view contains the play-control container. MainFragment is skipped
     * entirely.
     */
    public void hidePlayList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[215] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1726).isSupported) {
            return;
        }
        if (rootView == null) return;

        if (this instanceof MainFragment) return;

        View playControl = rootView.findViewById(R.id.fl_play_control);
        if (playControl == null) {
            return;
        }
        View view = rootView.findViewById(R.id.layout_big_player_list);
        if (view != null) {
            LogManager.debug(TAG, "hide playList " + this);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * onResume calls this only when the fragment is not hidden. It starts the page timer through
     * reportPageIn.
     */
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[211] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1691).isSupported) {
            return;
        }
        reportPageIn();
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[211] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1695).isSupported) {
            return;
        }
        reportPageOut();
        LogManager.error(TAG, getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * Duration is elapsedRealtime minus startTime. For example, a page-in at 10000 ms and a
     * page-out at 25000 ms reports 15000. startTime starts at 0, so without an earlier
     * reportPageIn the duration is the time since boot.
     */
    public void reportPageOut() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[214] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1719).isSupported) {
            return;
        }
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getPageSourceType();
            String sourcePath = null;
            if (sourceType != null) {
                sourcePath = sourceType.generatePath(true);
            }
            ServiceLogReporter.logPageEventWithDuration(PageLog.LogType.PageOut, pageName, sourcePath, System.currentTimeMillis(), SystemClock.elapsedRealtime() - startTime);
        }

        // The current page is cleared even when no page name exists, which matches reportPageIn,
        // where only named pages set it.
        ServiceLogReporter.setCurrentPage(null);

        hidePlayList();
    }

    /**
     * Only named pages log an event and set the current page. startTime is reset on every call, so
     * the next page-out measures from the latest page-in.
     */
    public void reportPageIn() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[214] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1716).isSupported) {
            return;
        }
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getPageSourceType();
            String sourcePath = null;
            if (sourceType != null) {
                sourcePath = sourceType.generatePath(true);
            }

            ServiceLogReporter.logPageEvent(PageLog.LogType.PageIn, pageName, sourcePath);
            ServiceLogReporter.setCurrentPage(sourcePath);
        }

        startTime = SystemClock.elapsedRealtime();
        ServiceLogReporter.setPageShowTime(startTime);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes effect only before the first onCreateView, because the built view is cached until
     * onDestroy.
     */
    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setContentLayoutRes(@LayoutRes int layoutRes) {
        contentLayoutRes = layoutRes;
    }

    /**
     * Called after inflation but before rootView is assigned, so getRootView returns null here on
     * the first creation. It receives the container, not the inflated root.
     */
    public void onInflateContent(LayoutInflater inflater, ViewGroup root) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[214] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, resultCode, data}, this, 1714).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Final, so subclasses shape the view through the layout setters and onInflateContent instead
     * of overriding this method.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{inflater, container, savedInstanceState}, this, 1577);
            if (result.isSupported) {
                return (View) result.result;
            }
        }
        // onDestroyView does not clear rootView (only onDestroy does), so a recreated view reuses
        // the cached tree. The listeners are registered again here because onDestroyView removed
        // them.
        if (rootView != null) {
            MessageManager.getInstance().register(EventType.ENTER, skinListener);
            MessageManager.getInstance().register(EventType.FREE_MODE, freeModeListener);
            return rootView;
        }

        LogManager.info(TAG, " onCreateView className:" + getClass().getSimpleName());

        View root = null;

        // A full layout replaces the shared frame, so the top and content slots are ignored.
        // Inflating with a null parent means the layout's root layout params are not applied.
        if (layoutRes > 0) {
            root = inflater.inflate(layoutRes, null);
        } else {
            root = inflater.inflate(R.layout.fragment_base_kuwo, null);

            topLayout = root.findViewById(R.id.layout_top);
            ViewGroup contentLayout = root.findViewById(R.id.layout_content);

            if (topLayoutHeight > 0) {
                ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(topLayoutHeight);
                topLayout.setLayoutParams(layoutParams);
            }

            // Without a top layout, the top area is hidden and the root stops fitting system
            // windows.
            if (topLayout != null && topLayoutRes > 0) {
                final View topView = inflater.inflate(topLayoutRes, null);
                if (topView != null) {
                    topLayout.removeAllViews();
                    topLayout.addView(topView);
                }
            } else {
                topLayout.setVisibility(View.GONE);
                root.setFitsSystemWindows(false);
            }

            if (contentLayout != null && contentLayoutRes > 0) {
                final View contentView = inflater.inflate(contentLayoutRes, null);
                if (contentView != null) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(contentView);
                }
            }
        }

        LogManager.info("MainActivity", getClass().getSimpleName() + "@" + getTitle() + "onCreateView");

        onInflateContent(inflater, container);
        // Reads getPageSourceType at this point, so the source must already be in the arguments
        // when the view is first built.
        topBarHelper = new TopBarHelper(root, getPageSourceType(), this.getClass().getSimpleName());

        rootView = root;

        MessageManager.getInstance().register(EventType.ENTER, skinListener);
        MessageManager.getInstance().register(EventType.FREE_MODE, freeModeListener);
        return root;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[199] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1596).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        LogManager.info(TAG, " onViewCreated className:" + getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[214] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, permissions, grantResults}, this, 1715).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[212] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1701).isSupported) {
            return;
        }
        super.onDestroyView();

        // Stops the countdown before release, and unregisters the listeners, so that no top-bar or
        // hook updates arrive without a view.
        if (topBarHelper != null) {
            topBarHelper.cancelCountDown();
            topBarHelper.release();
        }

        MessageManager.getInstance().unregister(EventType.ENTER, skinListener);
        MessageManager.getInstance().unregister(EventType.FREE_MODE, freeModeListener);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[213] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1705).isSupported) {
            return;
        }
        super.onDestroy();

        // Clearing rootView here forces the next onCreateView to inflate a new tree.
        PermissionHelper.release(this);
        rootView = null;

        // The dialog is static, so destroying any fragment dismisses it, whichever fragment opened
        // it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        LogManager.info("MainActivity", getClass().getSimpleName() + "@" + getTitle() + "onDestory");
        InputMethodLeakFixer.fixInputMethodLeak(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[210] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(hidden, this, 1688).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // Only hiding triggers an action. Showing again does not report a page-in here.
        if (hidden) {
            hidePlayList();
        }
    }

    public void setTopLayoutRes(int topLayoutRes) {
        this.topLayoutRes = topLayoutRes;
    }

    /**
     * layoutHeight is a dimension resource id, resolved in onCreateView.
     */
    public void setTopLayout(int topLayoutRes, int layoutHeight) {
        this.topLayoutRes = topLayoutRes;
        this.topLayoutHeight = layoutHeight;
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[210] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1683).isSupported) {
            return;
        }
        super.onPause();

        // Unlike onResume, this reports the page-out whether or not the fragment is hidden.
        onFragmentPause();
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[209] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1676).isSupported) {
            return;
        }
        super.onResume();

        // A hidden fragment that resumes does not report a page-in.
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    /**
     * Registered for EventType.FREE_MODE. It updates the top bar first, then calls the
     * onFreeModeChanged hook.
     */
    private FreeModeView freeModeListener = new FreeModeView() {

        // The top bar is updated first, so onFreeModeChanged overrides see it already refreshed.
        @Override
        public void onFreeModeTimeUpdate(FreeModeType type, long timeMs) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[188] >> 5 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{type, timeMs}, this, 1510).isSupported) {
                return;
            }
            if (topBarHelper != null) {
                topBarHelper.setFreeModeState(type, timeMs);
            }

            onFreeModeChanged(type, timeMs);
        }

        // Dismisses the previous dialog before showing a new one, so the static field holds at
        // most one dialog.
        @Override
        public void onFreeModeRefresh() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[189] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1516).isSupported) {
                return;
            }
            if (BaseFragment.loadingDialog != null) {
                BaseFragment.loadingDialog.dismiss();
            }
            BaseFragment.loadingDialog = DialogUtils.showDialog(1);
        }
    };

    /**
     * Registered for EventType.ENTER. Only onSkinChanged does anything; it forwards to the
     * fragment's own onSkinChanged.
     */
    private EnterListener skinListener = new EnterListener() {
        @Override
        public void onEnter() {

        }

        @Override
        public void onSkinChanged(boolean checked) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[189] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(checked, this, 1514).isSupported) {
                return;
            }
            BaseFragment.this.onSkinChanged(checked);
        }
    };

    /**
     * Overrides that skip super leave the top bar in its old theme.
     */
    public void onSkinChanged(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[208] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(deep, this, 1671).isSupported) {
            return;
        }
        if (topBarHelper != null) {
            topBarHelper.applyTheme(deep);
        }
    }

    /**
     * Empty hook. It is called after the top bar has been updated with the same type and time.
     */
    public void onFreeModeChanged(FreeModeType state, long timeMs) {

    }

    public void onRestoreArguments(Bundle arguments) {

    }
}
