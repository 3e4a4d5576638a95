package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The privacy dialog of the first start. While enabled and not yet agreed to, it asks the user;
 * agreeing is kept by {@link PrivacyStateHelper} and the callback hears the answer.
 */
public class PrivacyManager {
    private static boolean enabled = true;
    private static Dialog dialog;

    public interface PrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Shows the dialog when it is enabled and the user has not agreed yet.
     *
     * @return true when the dialog is shown (the callback answers later), false when not
     */
    public static boolean checkPrivacy(Activity activity, final PrivacyCallback callback) {
        if (!enabled || PrivacyStateHelper.isAgreed()) {
            return false;
        }
        release();
        dialog = DialogUtils.showConfirmDialog(activity, activity.getString(R.string.dialog_title),
                activity.getString(R.string.privacy_dialog_message), activity.getString(R.string.privacy_agree),
                activity.getString(R.string.privacy_disagree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PrivacyStateHelper.setAgreed(true);
                            callback.onAgree();
                        } else {
                            callback.onDisagree();
                        }
                    }
                });
        return true;
    }

    public static void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
