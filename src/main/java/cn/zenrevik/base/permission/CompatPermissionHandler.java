/*
 * Decides which permissions are missing and what follows when a permission request returns, acting
 * as a PermissionDelegate for a PermissionRequestHelper. dispatchResult rechecks each requested
 * permission with getMissingPermissions and reports success to the callback. Otherwise it asks the
 * PermissionRequester to handle the rest, and on refusal hands over to the helper's
 * startPermissionSettings. Ordinary permissions are checked with ContextCompat and the overlay
 * permission through AppOpsManager by reflection. Each method other than the constructor first
 * consults a SwordSwitches bit and lets SwordProxy answer instead when it reports the call
 * supported.
 */
package cn.zenrevik.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.core.PermissionRequestHelper;
import cn.zenrevik.base.permission.core.PermissionRequestHelper.PermissionDelegate;
import cn.zenrevik.base.permission.core.PermissionRequester;
import cn.zenrevik.base.permission.core.PermissionResultCallback;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>权限兼容处理类</p>
 */
public class CompatPermissionHandler implements PermissionDelegate {

    /**
     * Helper that owns the settings-screen fallback used when the requester reports a denial.
     */
    private PermissionRequestHelper delegate;

    public CompatPermissionHandler(PermissionRequestHelper delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispatchResult(Object object, final PermissionResultCallback callback,
            PermissionRequester requester,
            final int requestCode,
            final String mPermissions[], final int[] grantResults) {
        // When this bit is set and SwordProxy reports the call supported, the proxy has handled it
        // and the body is skipped. Each gate below works the same way with its own index, bit and
        // id.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[50] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{object, callback, requester, requestCode, mPermissions, grantResults}, this, 407).isSupported) {
            return;
        }

        // A null or empty result array counts as a denial.
        if (grantResults == null || grantResults.length == 0) {
            if (callback != null) {
                callback.onDenied(requestCode);
            }
        } else {
            // Trusts the current permission state rather than the codes in grantResults.
            // mPermissions must be at least as long as grantResults, since both are read at index
            // i.
            final List<String> allDenied = new ArrayList<>();
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                // Each permission is checked in its own one-element array, so WRITE_SETTINGS or
                // SYSTEM_ALERT_WINDOW never trips the check-alone rule. The body never reports
                // WRITE_SETTINGS missing. If no Activity can be found the list is empty and the
                // permission counts as granted.
                if (getMissingPermissions(getActivity2(object), new String[]{mPermissions[i]}).size() != 0) {
                    allDenied.add(mPermissions[i]);
                }
            }
            if (allDenied.size() == 0) {
                if (callback != null) {
                    callback.onGranted(requestCode);
                }
            } else {

                // Only the permissions still missing go to the requester; the callbacks below
                // still use the full original arrays.
                requester.requestPermissions(allDenied.toArray(new String[allDenied.size()]),
                        new PermissionRequester.GrantCallback() {
                            @Override
                            public void onGrant() {
                                byte[] switches = SwordSwitches.switches1;
                                if (switches != null && (switches[32] >> 0 & 1) > 0
                                        && SwordProxy.proxyOneArg(null, this, 257).isSupported) {
                                    return;
                                }
                                // grantResults here still holds the codes from the first round,
                                // not the state after the requester ran.
                                if (callback != null) {
                                    callback.onRequestPermissionsResult(requestCode, mPermissions, grantResults);
                                }
                            }
                        }, new PermissionRequester.DenyCallback() {
                            @Override
                            public void onDeny() {
                                byte[] switches = SwordSwitches.switches1;
                                if (switches != null && (switches[33] >> 4 & 1) > 0
                                        && SwordProxy.proxyOneArg(null, this, 269).isSupported) {
                                    return;
                                }
                                // A refusal falls back to the helper's settings flow with every
                                // originally requested permission.
                                delegate.startPermissionSettings(object,requestCode, mPermissions, callback,requester);
                            }
                        });

            }
        }
    }

    @Override
    public List<String> getMissingPermissions(Context activity, String[] mPermissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{activity, mPermissions}, this, 367);
            if (proxyResult.isSupported) {
                return (List<String>) proxyResult.result;
            }
        }
        List<String> result = new ArrayList<>();
        String permission = "";
        // 特殊处理用户控制面板授权
        boolean isSPrivateCompatPermission = false;
        // A null context yields an empty list, which callers read as nothing missing.
        if (activity == null) {
            return result;
        }
        // Finds the first special permission; if one is present it must be the only entry. So
        // {SYSTEM_ALERT_WINDOW, CAMERA} throws, while {SYSTEM_ALERT_WINDOW} goes to the overlay
        // check.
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
                    // WRITE_SETTINGS 在此不做检查
                } else {
                    if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                        //特殊处理
                        if (!hasOverlayPermission(activity)) {
                            result.add(permission);
                        }
                    }
                }
            }
        } else {
            // Each ordinary permission is checked and kept in input order; a repeated name is
            // added once per occurrence.
            for (String perm : mPermissions) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    result.add(perm);
                }
            }
        }

        return result;

    }

    @Override
    public boolean shouldShowRationale(Object object, int requestCode, String[] mPermissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{object, requestCode, mPermissions}, this, 292);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        // Issues the permission request through the Activity or Fragment and, when it gets that
        // far, returns true. Any other object, or null, throws with its class name or a null
        // message.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, mPermissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(mPermissions, requestCode);
        } else {
            throw new IllegalArgumentException(object != null ? object.getClass().getName() : "null is not supported");
        }
        return true;
    }

    /**
     * Resolves the host Activity; a Fragment gives whatever getActivity returns, which can be null
     * when it is not attached.
     */
    private Activity getActivity2(Object object) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[54] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(object, this, 434);
            if (proxyResult.isSupported) {
                return (Activity) proxyResult.result;
            }
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }

        if (object instanceof Activity) {
            return (Activity) object;
        }
        return null;
    }

    /**
     * 通过 AppOpsManager 反射检查悬浮窗权限
     *
     * @param context context
     * @return hasOverlayPermission
     */
    public static boolean hasOverlayPermission(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[55] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, null, 443);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Reads the hidden op constant OP_SYSTEM_ALERT_WINDOW and calls checkOpNoThrow(op, uid,
        // package) by reflection. The argument to get is ignored because the field is static. Only
        // MODE_ALLOWED counts as granted.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Class[] parameters = {int.class, int.class, String.class};
            Method m = appOpsClass.getMethod("checkOpNoThrow", parameters);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_SYSTEM_ALERT_WINDOW");
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) m.invoke(aom, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own clause;
            // every caught failure ends in false.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
