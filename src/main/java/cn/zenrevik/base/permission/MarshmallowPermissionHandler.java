/*
 * Handles the same permission work through the API 23 runtime-permission calls. dispatchResult
 * splits denied permissions into those that can still be prompted for and those that are
 * permanently denied. Only the permanently denied case sends the denied set to the
 * PermissionRequester, whose refusal leads to the helper's startPermissionSettings. WRITE_SETTINGS
 * and SYSTEM_ALERT_WINDOW are checked with Settings.System.canWrite and Settings.canDrawOverlays,
 * and requested by opening their system settings screens. Each method other than the constructor
 * is first offered to SwordProxy when its SwordSwitches bit is set.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.PermissionRequestHelper;
import cn.zenrevik.base.permission.core.PermissionRequestHelper.PermissionDelegate;
import cn.zenrevik.base.permission.core.PermissionRequester;
import cn.zenrevik.base.permission.core.PermissionResultCallback;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>权限兼容处理类（>=Android 6.0）</p>
 */
public class MarshmallowPermissionHandler implements PermissionDelegate {

    /**
     * Supplies startPermissionSettings, the last step when the requester reports a denial.
     */
    private PermissionRequestHelper delegate;

    /**
     * Package-private, so only code in this package can build this handler.
     */
    MarshmallowPermissionHandler(PermissionRequestHelper delegate) {
        this.delegate = delegate;
    }

    @TargetApi(23)
    @Override
    public void dispatchResult(Object object, final PermissionResultCallback callback,
            final PermissionRequester requester,
            final int requestCode,
            final String mPermissions[], final int[] grantResults) {
        // A set switch bit plus a supported SwordProxy result means the proxy handled the call and
        // the body is skipped; every gate in this class works this way.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[53] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{object, callback, requester, requestCode, mPermissions, grantResults}, this, 431).isSupported) {
            return;
        }
        // An empty result array goes to onDenied. mPermissions must line up index for index with
        // grantResults.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            final List<String> neverDeniedPermissions = new ArrayList<>();
            // Resolved once before the loop; when it is null, no permission can be marked
            // permanently denied.
            Activity activity = getActivity3(object);
            for (int i = 0, size = grantResults.length; i < size; i++) {
                int status = grantResults[i];
                if (status != PackageManager.PERMISSION_GRANTED) {
                    String perm = mPermissions[i];
                    deniedPermissions.add(perm);
                    // 权限被永久拒绝
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(perm)) {
                        neverDeniedPermissions.add(perm);
                    }
                }
            }

            int neverDeniedPermissionsSize = neverDeniedPermissions.size();
            if (deniedPermissions.size() == 0) {
                if (callback != null) {
                    callback.onGranted(requestCode);
                }
            } else {
                // 存在被永久拒绝的权限时，交由 requester 处理被拒绝的权限
                if (neverDeniedPermissionsSize > 0) {
                    // Sends every denied permission, not only the permanently denied ones. With
                    // CAMERA permanently denied and RECORD_AUDIO denied once, both go to the
                    // requester.
                    requester.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                            new PermissionRequester.GrantCallback() {
                                @Override
                                public void onGrant() {
                                    byte[] switches = SwordSwitches.switches1;
                                    if (switches != null && (switches[40] >> 6 & 1) > 0
                                            && SwordProxy.proxyOneArg(null, this, 327).isSupported) {
                                        return;
                                    }
                                    // Reports the first-round arrays unchanged, so grantResults
                                    // does not reflect what the requester obtained.
                                    if (callback != null) {
                                        callback.onRequestPermissionsResult(requestCode, mPermissions, grantResults);
                                    }
                                }
                            }, new PermissionRequester.DenyCallback() {
                                @Override
                                public void onDeny() {
                                    byte[] switches = SwordSwitches.switches1;
                                    if (switches != null && (switches[40] >> 7 & 1) > 0
                                            && SwordProxy.proxyOneArg(null, this, 328).isSupported) {
                                        return;
                                    }
                                    // A refusal hands the full original permission list to the
                                    // helper's settings flow.
                                    delegate.startPermissionSettings(object, requestCode, mPermissions, callback,requester);
                                }
                            });
                } else {
                    // Permissions that were denied but can still be prompted for go back with the
                    // raw codes, and no further step is taken here.
                    if (callback != null) {
                        callback.onRequestPermissionsResult(requestCode, mPermissions, grantResults);
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onDenied(requestCode);
            }
        }
    }

    @TargetApi(23)
    @Override
    public List<String> getMissingPermissions(Context activity, String[] mPermissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[49] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{activity, mPermissions}, this, 398);
            if (proxyResult.isSupported) {
                return (List<String>) proxyResult.result;
            }
        }
        List<String> result = new ArrayList<>();
        String permission = "";
        // 特殊处理用户控制面板授权
        boolean isSPrivateCompatPermission = false;
        // A null context gives an empty list, which callers read as nothing missing.
        if (activity == null) {
            return result;
        }
        // Special permissions must be checked alone: {WRITE_SETTINGS} is tested with canWrite,
        // while {WRITE_SETTINGS, CAMERA} throws.
        for (String perm : mPermissions) {
            if (perm.equals(Manifest.permission.WRITE_SETTINGS) || perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                permission = perm;
                isSPrivateCompatPermission = true;
                break;
            }
        }

        if (isSPrivateCompatPermission) {
            if (mPermissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must check Alone");
            } else {
                //用户控制面板权限特殊检查
                if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                    if (!Settings.System.canWrite(activity)) {
                        result.add(permission);
                    }
                } else {
                    if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                        //特殊处理
                        if (!android.provider.Settings.canDrawOverlays(activity)) {
                            result.add(permission);
                        }
                    }
                }
            }
        } else {
            // Context.checkSelfPermission exists from API 23, matching the @TargetApi(23) mark;
            // each missing name is kept in input order.
            for (String perm : mPermissions) {
                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    result.add(perm);
                }
            }
        }

        return result;
    }

    @TargetApi(23)
    @Override
    public boolean shouldShowRationale(Object object, int requestCode, String[] mPermissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[42] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{object, requestCode, mPermissions}, this, 341);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Issues the request and, when the body reaches its end, returns true; the body does not
        // report whether a rationale should be shown.
        String permission = "";
        // 特殊处理用户控制面板授权
        boolean isSPrivateCompatPermission = false;
        for (String perm : mPermissions) {
            if (perm.equals(Manifest.permission.WRITE_SETTINGS) || perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                permission = perm;
                isSPrivateCompatPermission = true;
                break;
            }
        }

        // A special permission listed with others throws. Listed alone, it opens the system
        // settings screen for this app's package instead of a runtime dialog.
        if (isSPrivateCompatPermission) {
            if (mPermissions.length > 1) {
                throw new IllegalArgumentException("android.Manifest.permission.WRITE_SETTINGS or android.Manifest.permission.SYSTEM_ALERT_WINDOW must request Alone");
            } else {
                // The Activity only supplies the package name for the settings Uri, for example
                // package:com.example.app.
                Activity activity = getActivity3(object);
                //特殊处理用户控制面板权限申请
                Intent intent;
                if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                } else {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                }
                // Started with the fixed request code 0xFFFF, not requestCode, so its result comes
                // back under that code.
                if (object instanceof Activity) {
                    ((Activity) object).startActivityForResult(intent, 0xFFFF);
                } else if (object instanceof Fragment) {
                    ((Fragment) object).startActivityForResult(intent, 0xFFFF);
                }
            }
        } else {
            // Ordinary permissions use the platform request of the Activity or Fragment. Any other
            // object, or null, throws with its class name or a null message.
            if (object instanceof Activity) {
                ((Activity) object).requestPermissions(mPermissions, requestCode);
            } else if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(mPermissions, requestCode);
            } else {
                throw new IllegalArgumentException(object != null ? object.getClass().getName() : "null is not supported");
            }
        }

        return true;
    }

    /**
     * Checks Activity before Fragment; a detached Fragment can yield null.
     */
    private Activity getActivity3(Object object) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[57] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(object, this, 463);
            if (proxyResult.isSupported) {
                return (Activity) proxyResult.result;
            }
        }
        if (object instanceof Activity) {
            return (Activity) object;
        }

        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return null;
    }


}
