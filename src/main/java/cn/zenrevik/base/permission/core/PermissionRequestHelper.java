/*
 * Tracks permission requests made from an Activity or Fragment and routes their outcomes back to a
 * PermissionResultCallback. requestPermissions asks a PermissionDelegate which permissions are
 * missing. It then records a PendingRequest keyed by the target object and hands only the missing
 * names to a PermissionRequester, whose grant and deny callbacks clear that record again.
 * onRequestPermissionsResult and onActivityResult (the return from startPermissionSettings) look
 * the record up by target and remove it. They then dispatch through the delegate, notify the
 * callback, or request again. The pendingRequests list is the shared state, and the public methods
 * wrap changes to it in synchronized blocks on that list.
 */
package cn.zenrevik.base.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.permission.CompatPermissionHandler;
import cn.zenrevik.base.permission.PermissionUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestHelper {
    private PermissionDelegate delegate;
    private PermissionIntentFactory intentFactory;
    /**
     * Outstanding requests. Lookups compare targets by reference (==), not equals. An entry whose
     * target or callback has been nulled counts as dead and is dropped on the next cleanup.
     */
    private final List<PendingRequest> pendingRequests = new ArrayList();
    /**
     * Static count of constructions across all helpers; only the first construction passes true to
     * PermissionUtils.setFirstInstance.
     */
    private static int instanceCount = 0;

    public PermissionRequestHelper() {
        ++instanceCount;
        PermissionUtils.setFirstInstance(instanceCount == 1);
    }

    /**
     * Purges dead entries before appending, so records already cleared by removePendingRequest
     * don't pile up. Callers hold the pendingRequests lock around this call. A null requester is
     * filled in by the PendingRequest constructor.
     */
    private void addPendingRequest(Object target, PermissionResultCallback callback, int requestCode, String[] permissions, PermissionRequester requester) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and SwordProxy reports the call as supported, the proxy has
        // handled it and the local body is skipped; most methods in this class open with this same
        // guard.
        if (switches1 != null && (switches1[64] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, callback, Integer.valueOf(requestCode), permissions, requester}, this, 520).isSupported) {
            return;
        }
        PermissionUtils.setFirstInstance(Thread.holdsLock(this.pendingRequests));
        this.cleanupPendingRequests();
        PendingRequest request = new PendingRequest(target, callback, requestCode, permissions, requester);
        this.pendingRequests.add(request);
    }

    /**
     * Removal takes two steps: the entry is marked dead by nulling its callback and target, then
     * cleanupPendingRequests drops every dead entry. Null is ignored, which matters because the
     * grant and deny callbacks pass whatever findPendingRequest returned, possibly null.
     */
    private void removePendingRequest(PendingRequest request) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[69] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(request, this, 556).isSupported) {
            return;
        }
        if (request == null) {
            return;
        }
        PermissionUtils.setFirstInstance(Thread.holdsLock(this.pendingRequests));
        // Only the original object is cleared, so a copy taken before this call still holds the
        // callback.
        request.callback = null;
        request.target = null;
        this.cleanupPendingRequests();
    }

    private void cleanupPendingRequests() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 562).isSupported) {
            return;
        }
        PermissionUtils.setFirstInstance(Thread.holdsLock(this.pendingRequests));
        // Walks backwards so remove(i) doesn't shift entries not yet visited; with three entries
        // and index 1 dead, removing it leaves index 0 in place for the next step.
        for(int i = this.pendingRequests.size() - 1; i >= 0; --i) {
            PendingRequest pendingRequest = this.pendingRequests.get(i);
            if (pendingRequest == null) {
                this.pendingRequests.remove(i);
            } else if (pendingRequest.callback == null) {
                this.pendingRequests.remove(i);
            } else if (pendingRequest.target == null) {
                this.pendingRequests.remove(i);
            }
        }
    }

    /**
     * Returns the first entry whose target is the very same object, or null when there is none.
     */
    private PendingRequest findPendingRequest(Object target) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(target, this, 545);
            if (proxyResult.isSupported) {
                return (PendingRequest)proxyResult.result;
            }
        }
        synchronized(this.pendingRequests) {
            // Scans an array snapshot taken under the list lock rather than the live list.
            PendingRequest[] requests = this.pendingRequests.toArray(new PendingRequest[this.pendingRequests.size()]);
            PendingRequest[] array = requests;
            int count = requests.length;

            for(int index = 0; index < count; ++index) {
                PendingRequest request = array[index];
                if (request != null && request.target == target) {
                    return request;
                }
            }

            return null;
        }
    }

    /**
     * An Activity is returned as is and a Fragment yields its host Activity, which is null while
     * detached. Anything else, including null, gives null.
     */
    private Activity resolveActivity(Object target) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[71] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(target, this, 571);
            if (proxyResult.isSupported) {
                return (Activity)proxyResult.result;
            }
        }
        if (target instanceof Activity) {
            return (Activity)target;
        } else {
            return target instanceof Fragment ? ((Fragment)target).getActivity() : null;
        }
    }

    /**
     * Same resolution as resolveActivity, but a Fragment yields getContext() instead of its
     * Activity.
     */
    private Context resolveContext(Object target) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[71] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(target, this, 576);
            if (proxyResult.isSupported) {
                return (Context)proxyResult.result;
            }
        }
        if (target instanceof Activity) {
            return (Activity)target;
        } else {
            return target instanceof Fragment ? ((Fragment)target).getContext() : null;
        }
    }

    /**
     * Only target identity decides and the permissions argument is not compared, so any existing
     * entry for the same target counts as pending. A null target gives false.
     */
    private boolean isRequestPending(Object target, String[] permissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[62] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{target, permissions}, this, 504);
            if (proxyResult.isSupported) {
                return (Boolean)proxyResult.result;
            }
        }
        if (target == null) {
            return false;
        }
        synchronized(this.pendingRequests) {
            for(int i = this.pendingRequests.size() - 1; i >= 0; --i) {
                if (this.pendingRequests.get(i).target == target) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Runs inside the lock taken by onRequestPermissionsResult. The requestCode, permissions and
     * grantResults passed to the delegate come from the system result, not from the stored entry.
     */
    private void handlePermissionResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[66] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, Integer.valueOf(requestCode), permissions, grantResults}, this, 535).isSupported) {
            return;
        }
        PermissionUtils.setFirstInstance(Thread.holdsLock(this.pendingRequests));
        PendingRequest request = this.findPendingRequest(target);
        if (request == null) {
            return;
        }
        // Copied before removal because removePendingRequest nulls the original's callback; the
        // copy keeps callback and requester for the dispatch below.
        PendingRequest copy = request.copy();
        this.removePendingRequest(request);
        // A non-empty result goes to the delegate to be turned into callback calls; an empty one
        // is reported as a denial directly.
        if (grantResults.length > 0) {
            this.delegate.dispatchResult(target, copy.callback, copy.requester, requestCode, permissions, grantResults);
        } else if (copy.callback != null) {
            copy.callback.onDenied(requestCode);
        }

    }

    /**
     * Delegates fully to the PermissionDelegate, which comes either from setDelegate or from the
     * first requestPermissions call.
     */
    public List<String> getMissingPermissions(Context context, String[] permissions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[41] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{context, permissions}, this, 336);
            if (proxyResult.isSupported) {
                return (List)proxyResult.result;
            }
        }
        return this.delegate.getMissingPermissions(context, permissions);
    }

    /**
     * Drops the record for target without notifying its callback; a later result for that target
     * finds no entry and is ignored.
     */
    public void cancelRequest(Object target) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[54] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(target, this, 433).isSupported) {
            return;
        }
        PendingRequest request = this.findPendingRequest(target);
        if (request == null) {
            return;
        }
        synchronized(this.pendingRequests) {
            this.removePendingRequest(request);
        }
    }

    /**
     * Rechecks permissions after the settings screen. The stored entry is removed and the missing
     * permissions are checked again against the target's Activity. If any are still missing the
     * whole request is made again; otherwise onGranted fires. resultCode and data are not
     * consulted.
     */
    public void onActivityResult(Object target, int requestCode, int resultCode, Intent data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[55] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, 446).isSupported) {
            return;
        }
        // only the result of the settings screen started by startPermissionSettings is handled
        if (requestCode != '\uffff') {
            return;
        }
        PendingRequest request = this.findPendingRequest(target);
        if (request == null) {
            return;
        }
        // Copy first for the same reason as in handlePermissionResult: removal nulls the stored
        // callback and target.
        PendingRequest copy = request.copy();
        synchronized(this.pendingRequests) {
            this.removePendingRequest(request);
        }

        String[] permissions = copy.permissions;
        // The incoming requestCode is the settings marker, so it is replaced by the caller's
        // original code before any callback sees it.
        requestCode = copy.requestCode;
        PermissionResultCallback callback = copy.callback;
        PermissionRequester requester = copy.requester;
        Activity activity = this.resolveActivity(target);
        List<String> missingPermissions = this.delegate.getMissingPermissions(activity, permissions);
        if (missingPermissions != null && missingPermissions.size() != 0) {
            // The entry was removed above, so isRequestPending won't find this target and reject
            // the repeated request.
            this.requestPermissions(target, requestCode, permissions, callback, requester);
        } else if (callback != null) {
            callback.onGranted(requestCode);
        }

    }

    /**
     * Entry point for the system's permission result. The lookup happens by target, so requestCode
     * doesn't need to match the stored one.
     */
    public void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[52] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, Integer.valueOf(requestCode), permissions, grantResults}, this, 422).isSupported) {
            return;
        }
        synchronized(this.pendingRequests) {
            this.handlePermissionResult(target, requestCode, permissions, grantResults);
        }

    }

    /**
     * Works in stages. If the target already has an entry, onDenied is reported at once. If
     * nothing is missing, onGranted is reported. Otherwise an entry is stored and the requester is
     * asked for only the missing names. A null requester is built from the target's context.
     */
    public void requestPermissions(final Object target, final int requestCode, final String[] permissions, final PermissionResultCallback callback, PermissionRequester requester) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, Integer.valueOf(requestCode), permissions, callback, requester}, this, 369).isSupported) {
            return;
        }
        // Lazily installs the default delegate, so getMissingPermissions below has one; a delegate
        // set earlier through setDelegate is kept.
        if (this.delegate == null) {
            this.delegate = new CompatPermissionHandler(this);
        }
        final Activity activity = this.resolveActivity(target);
        final List<String> missingPermissions = this.getMissingPermissions(activity, permissions);
        // Duplicate requests from the same target are refused with onDenied rather than queued.
        if (this.isRequestPending(target, permissions)) {
            if (callback != null) {
                callback.onDenied(requestCode);
            }

        } else {
            if (missingPermissions != null && missingPermissions.size() > 0) {
                if (requester == null) {
                    Context context = this.resolveContext(target);
                    requester = PermissionUtils.createRequester(context);
                }

                // The entry is stored before the requester runs, so the grant or deny callback can
                // find and remove it even if the requester answers synchronously.
                synchronized(this.pendingRequests) {
                    this.addPendingRequest(target, callback, requestCode, permissions, requester);
                }

                requester.requestPermissions((String[])missingPermissions.toArray(new String[missingPermissions.size()]), new PermissionRequester.GrantCallback() {
                    @Override
                    public void onGrant() {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && (switches11[36] >> 5 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 294).isSupported) {
                            return;
                        }
                        synchronized(PermissionRequestHelper.this.pendingRequests) {
                            PendingRequest request = PermissionRequestHelper.this.findPendingRequest(target);
                            PermissionRequestHelper.this.removePendingRequest(request);
                        }

                        if (callback != null) {
                            // The result array covers the full permissions list; PermissionUtils
                            // builds it from both the full list and the missing subset.
                            callback.onRequestPermissionsResult(requestCode, permissions, PermissionUtils.buildGrantResults(permissions, missingPermissions));
                        }

                    }
                }, new PermissionRequester.DenyCallback() {
                    @Override
                    public void onDeny() {
                        byte[] switches11 = SwordSwitches.switches1;
                        if (switches11 != null && (switches11[37] >> 2 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 299).isSupported) {
                            return;
                        }
                        // When the delegate asks for a rationale, nothing happens here. The entry
                        // stays in the list and no callback fires, so the target still counts as
                        // pending. Otherwise the entry is cleared and onDenied is reported.
                        boolean showRationale = PermissionRequestHelper.this.delegate.shouldShowRationale(target, requestCode, permissions);
                        if (!showRationale) {
                            synchronized(PermissionRequestHelper.this.pendingRequests) {
                                PendingRequest request = PermissionRequestHelper.this.findPendingRequest(target);
                                PermissionRequestHelper.this.removePendingRequest(request);
                            }

                            if (callback != null) {
                                callback.onDenied(requestCode);
                            }
                        }

                    }
                });
            } else if (callback != null) {
                callback.onGranted(requestCode);
            }

        }
    }

    /**
     * If set before the first requestPermissions call, this delegate is used instead of a new
     * CompatPermissionHandler.
     */
    public void setDelegate(PermissionDelegate delegate) {
        this.delegate = delegate;
    }

    public void startPermissionSettings(Object target, int requestCode, String[] permissions, PermissionResultCallback callback, PermissionRequester requester) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[59] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{target, Integer.valueOf(requestCode), permissions, callback, requester}, this, 478).isSupported) {
            return;
        }
        if (this.intentFactory == null) {
            this.intentFactory = PermissionUtils.createIntentFactory();
        }

        boolean isFragment = target instanceof Fragment;
        Context context = isFragment ? ((Fragment)target).getContext() : (Activity)target;
        Intent intent = this.intentFactory.createIntent(context);

        try {
            if (target instanceof Fragment) {
                ((Fragment)target).startActivityForResult(intent, '\uffff');
            } else {
                ((Activity)target).startActivityForResult(intent, '\uffff');
            }
        } catch (Exception e) {
            // If the primary intent fails to start, the fallback from PermissionUtils is launched.
            // An exception from the fallback propagates, and then no entry is recorded.
            Intent fallbackIntent = PermissionUtils.PermissionSettingsIntents.buildFallbackIntent(context);
            if (isFragment) {
                ((Fragment)target).startActivityForResult(fallbackIntent, '\uffff');
            } else {
                ((Activity)target).startActivityForResult(fallbackIntent, '\uffff');
            }
        }

        synchronized(this.pendingRequests) {
            this.addPendingRequest(target, callback, requestCode, permissions, requester);
        }
    }

    /**
     * Record of one outstanding request. target and callback are mutable so removePendingRequest
     * can mark it dead in place, while permissions and requestCode never change.
     */
    private class PendingRequest {
        private Object target;
        private PermissionResultCallback callback;
        private final String[] permissions;
        private final int requestCode;
        private PermissionRequester requester;

        private PendingRequest(Object target, PermissionResultCallback callback, int requestCode, String[] permissions, PermissionRequester requester) {
            this.target = target;
            this.callback = callback;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.requester = requester;
            // A requester is always present after construction, so copy() reuses this one instead
            // of creating another.
            if (requester == null) {
                Context context = PermissionRequestHelper.this.resolveContext(target);
                this.requester = PermissionUtils.createRequester(context);
            }

        }

        /**
         * Shallow copy sharing the same target, callback, requester and permissions array. It is
         * taken while the target is still set so the constructor doesn't try to build a requester.
         */
        private PendingRequest copy() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[43] >> 5 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 350);
                if (proxyResult.isSupported) {
                    return (PendingRequest)proxyResult.result;
                }
            }
            return new PendingRequest(this.target, this.callback, this.requestCode, this.permissions, this.requester);
        }
    }

    /**
     * Pluggable policy. dispatchResult turns a system result into callback calls and
     * getMissingPermissions reports which names lack a grant. shouldShowRationale decides whether
     * a denial is reported at once (false) or held back with the entry left in place (true).
     */
    public interface PermissionDelegate {
        void dispatchResult(Object target, PermissionResultCallback callback, PermissionRequester requester, int requestCode, String[] permissions, int[] grantResults);

        List<String> getMissingPermissions(Context context, String[] permissions);

        boolean shouldShowRationale(Object target, int requestCode, String[] permissions);
    }
}
