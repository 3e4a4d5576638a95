/*
 * Base fragment that runs a one-time onFirstShow hook, reports page in and out as its visibility
 * changes, and gates features behind a login and VIP check that shows a tips dialog. onFirstShow
 * runs the first time two things are both true: a view exists and the user-visible hint is set.
 * Whichever of onViewCreated or setUserVisibleHint sees both first fires it, and firstShow keeps
 * it from running again. resetState in onCreate and onDestroy re-arms that pair.
 * checkLoginAndShowDialog stores the dialog and its click listener, and onDestroyView dismisses
 * and drops both. Most methods first test a SwordSwitches bit; when it is set and SwordProxy
 * reports the call supported, the method returns early (with the proxy's result where it has one)
 * and skips its own body.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public abstract class DialogBaseFragment extends BaseFragment {

    protected long startTime2;
    protected boolean loaded;
    protected OnItemSelectedListener itemSelectedListener = null;
    protected OnItemChangedListener itemChangedListener = null;
    private DialogInterface.OnClickListener dialogClickListener;
    private Dialog dialog;

    /**
     * First view seen by onViewCreated; null means no view yet. It is cleared only by resetState,
     * so a view created again after onDestroyView keeps this reference and does not fire
     * onFirstShow again.
     */
    private View contentView;
    /**
     * True until onFirstShow has run; set back to true by resetState in onCreate and onDestroy.
     */
    private boolean firstShow;

    public interface OnItemSelectedListener {
        void onItemSelected(int keyCode);
    }

    public interface OnItemChangedListener {
        void onItemChanged(int position);
    }

    private void resetState() {
        contentView = null;
        firstShow = true;
    }

    /**
     * Dismisses first, then acts on the button. Positive opens the pay page on the active
     * MainActivity, with from as its source argument. Negative shows the login dialog, but only
     * when the account is not valid. Any other button only dismisses.
     */
    private void onDialogClick(String from, DialogInterface dialog, int which) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[209] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{from, dialog, which}, this, 1677);
            if (proxyResult.isSupported) {
                return;
            }
        }
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MainActivity activity = MainActivity.getActiveActivity();
            // With no active MainActivity the positive click only closes the dialog.
            if (activity != null) {
                activity.openPayPageDefault(from);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (!UserInfoHelper.isAccountValid()) {
                DialogUtils.showLogin(getActivity());
            }
        }
    }


    public void setItemChangedListener(OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(savedInstanceState, this, 1578);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[201] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1612);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[203] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1625);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onDestroyView();
        // Drops the listener lambda, which holds this fragment and from, and closes any dialog
        // still open so it does not outlive the view.
        dialogClickListener = null;
        DialogUtils.dismiss(dialog);
        dialog = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 1584);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (contentView == null) {
            contentView = view;
            // Needs both a view and the visible hint; a page created while hidden gets onFirstShow
            // later from setUserVisibleHint, with a null bundle.
            if (getUserVisibleHint() && firstShow) {
                onFirstShow(savedInstanceState);
                firstShow = false;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[203] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(isVisibleToUser, this, 1629);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can change visibility before the view exists; such calls neither fire
        // onFirstShow nor report page in or out.
        if (contentView == null) {
            return;
        }
        if (firstShow && isVisibleToUser) {
            onFirstShow(null);
            firstShow = false;
        }
        // Runs after the first-show step, so on the first visible call onFirstShow runs before
        // reportPageIn.
        if (isVisibleToUser) {
            reportPageIn();
        } else {
            reportPageOut();
        }
    }

    /**
     * Empty hook for subclasses; savedInstanceState is non-null only when the call comes from
     * onViewCreated with a saved state.
     */
    public void onFirstShow(Bundle savedInstanceState){
    }


    /**
     * Returns true when logged in and either syncUserInfo succeeds, or VIP is not required and the
     * user is already VIP. Example: logged in, sync fails, isVip true: with isRequestVip false it
     * returns true; with isRequestVip true it shows the dialog and returns false. Otherwise it
     * replaces any earlier dialog with one built from hintRes and returns false.
     */
    public boolean checkLoginAndShowDialog(boolean isRequestVip, int hintRes, boolean cancancel, String from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[205] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{isRequestVip, hintRes, cancancel, from}, this, 1647);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        // All three helpers run on every call, before the result is tested.
        boolean isLogin = UserInfoHelper.isAccountValid();
        boolean success = UserInfoHelper.syncUserInfo();
        boolean isVip = UserInfoHelper.isVipUser();
        if (isLogin && (success || (!isRequestVip && isVip))) {
            return true;
        }
        dialogClickListener = (d, which) -> onDialogClick(from, d, which);
        // Closes the previous dialog so the field only ever holds the latest one, which
        // onDestroyView later dismisses.
        DialogUtils.dismiss(dialog);
        String title = getString(R.string.dialog_title);
        String onlineLabel = getString(hintRes);
        // The negative button reads as cancel for a logged-in user and as a login prompt
        // otherwise, matching the two negative branches in onDialogClick.
        String buttonTips = isLogin ? "取消" : "去登录";
        dialog = DialogUtils.showTipsDialog(getContext(), cancancel, title, onlineLabel, "立即开通", buttonTips, dialogClickListener);
        return false;
    }

    /**
     * Same check with VIP not required and the listening-quality hint as the message.
     */
    public boolean checkLoginForQuality(boolean cancancel, String from) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[205] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{cancancel, from}, this, 1643);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        return checkLoginAndShowDialog(false, R.string.dialog_vip_open_listen_quality_tips, cancancel, from);
    }

}
