/*
 * Static helpers that find the newest fragment in the main activity and run Jetpack Navigation
 * calls on a NavController. Each method first tests a bit of SwordSwitches.switches1; when the bit
 * is set and SwordProxy reports the call as supported, the proxy's outcome replaces the method's
 * own work. The id and direction helpers that take destinationId navigate only when the
 * controller's current destination has that id, and log an error otherwise. The Uri helpers and
 * navigateWithFragment instead wrap navigate in try/catch and print any exception, so failures
 * never reach the caller.
 */
package cn.zenrevik.kwmusiccar.util;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class NavControllerUtils {
    /**
     * Takes the first fragment of the active activity's fragment manager as the navigation host
     * and returns its last child, falling back to the last top-level fragment when the host has no
     * children. Example: top-level [host], host children [home, player] gives player. Returns null
     * when there is no active activity or no fragment at all.
     */
    public static Fragment getTopFragment() {
        // When the bit is set and the proxy supports the call, the proxy's result is returned as
        // the fragment.
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[616] >> 7) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 4936);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
        }
        FragmentActivity mainActivity = MainActivity.getActiveActivity();
        if (mainActivity == null) {
            LogManager.error("NavControllerUtils", "getTopFragment mainActivity is null");
            return null;
        }
        List<Fragment> fragList = mainActivity.getSupportFragmentManager().getFragments();
        if (fragList.size() > 0) {
            Fragment navFragment = fragList.get(0);
            // Precondition: the first top-level fragment must be a NavHostFragment, otherwise this
            // cast throws ClassCastException; its child manager holds the fragments that
            // navigation adds.
            List<Fragment> allFragments = ((NavHostFragment) navFragment).getChildFragmentManager().getFragments();
            if (allFragments.size() > 0) {
                return allFragments.get(allFragments.size() - 1);
            } else {
                return fragList.get(fragList.size() - 1);
            }
        }
        return null;
    }

    /**
     * Navigates from whatever graph hosts the given fragment; a null fragment does nothing.
     */
    public static void navigateWithFragment(Fragment fragment, NavDirections direction) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[615] >> 5) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{fragment, direction}, null, 4926).isSupported) {
            return;
        }
        if (fragment != null) {
            try {
                NavController navController = NavHostFragment.findNavController(fragment);
                // findNavController throws IllegalStateException when the fragment has no
                // navigation host, and navigate throws when the action is unknown from the current
                // destination; both are caught and printed, making the call a no-op.
                navController.navigate(direction);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Runs the action navDirectionId only from the screen whose id is destinationId.
     */
    public static void navigateToId(NavController navController, int navDirectionId, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[613] >> 3) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, Integer.valueOf(navDirectionId), Integer.valueOf(destinationId)}, null, 4908).isSupported) {
            return;
        }
        // A null controller, no current destination, or a different destination all take the error
        // branch. Example: destinationId is the home screen while the controller already shows
        // another screen, so only a log line is written; the message shows the controller and
        // action id but not destinationId.
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s navDirectionId:%s", navController, Integer.valueOf(navDirectionId)));
        } else {
            navController.navigate(navDirectionId);
        }
    }

    /**
     * Same destination guard as navigateToId, passing args to the action.
     */
    public static void navigateToIdWithArgs(NavController navController, int navDirectionId, Bundle args, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[613] >> 6) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, Integer.valueOf(navDirectionId), args, Integer.valueOf(destinationId)}, null, 4911).isSupported) {
            return;
        }
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s navDirectionId:%s args:%s", navController, Integer.valueOf(navDirectionId), args));
        } else {
            navController.navigate(navDirectionId, args);
        }
    }

    /**
     * Same destination guard, passing both args and navOptions to navigate.
     */
    public static void navigateToIdWithOptions(NavController navController, int navDirectionId, Bundle args, NavOptions navOptions, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[616] >> 2) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, Integer.valueOf(navDirectionId), args, navOptions, Integer.valueOf(destinationId)}, null, 4931).isSupported) {
            return;
        }
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s navDirectionId:%s args:%s", navController, Integer.valueOf(navDirectionId), args));
        } else {
            navController.navigate(navDirectionId, args, navOptions);
        }
    }

    /**
     * Deep-link navigation with no destination check; a null controller does nothing.
     */
    public static void navigateToUri(NavController navController, Uri deepLink) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[615] >> 0) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, deepLink}, null, 4921).isSupported) {
            return;
        }
        if (navController != null) {
            try {
                // navigate(Uri) throws IllegalArgumentException when no destination in the graph
                // matches the link; the catch turns that into a printed stack trace with no
                // navigation.
                navController.navigate(deepLink);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Like navigateToUri but applies navOptions; failures are printed the same way.
     */
    public static void navigateToUriWithOptions(NavController navController, Uri deepLink, NavOptions navOptions) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[615] >> 3) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, deepLink, navOptions}, null, 4924).isSupported) {
            return;
        }
        if (navController != null) {
            try {
                navController.navigate(deepLink, navOptions);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Deep-link navigation guarded by the destinationId check; the log message prints navOptions
     * under the label args.
     */
    public static void navigateToUriIfDestination(NavController navController, Uri deepLink, NavOptions navOptions, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[615] >> 7) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, deepLink, navOptions, Integer.valueOf(destinationId)}, null, 4928).isSupported) {
            return;
        }
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s uri:%s args:%s", navController, deepLink, navOptions));
        } else {
            // A null navOptions picks the one-argument overload, so the graph's own defaults
            // apply.
            if (navOptions != null) {
                navController.navigate(deepLink, navOptions);
            } else {
                navController.navigate(deepLink);
            }
        }
    }

    /**
     * Runs a NavDirections action only when the current destination id equals destinationId.
     */
    public static void navigateToDirectionIfDestination(NavController navController, NavDirections direction, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[612] >> 5) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, direction, Integer.valueOf(destinationId)}, null, 4902).isSupported) {
            return;
        }
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s navDirections:%s ", navController, direction));
        } else {
            navController.navigate(direction);
        }
    }

    /**
     * Same guard as navigateToDirectionIfDestination, passing navOptions to navigate.
     */
    public static void navigateToDirectionWithOptions(NavController navController, NavDirections direction, NavOptions navOptions, int destinationId) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[612] >> 6) & 0x1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{navController, direction, navOptions, Integer.valueOf(destinationId)}, null, 4903).isSupported) {
            return;
        }
        if (navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != destinationId) {
            LogManager.error("NavControllerUtils", String.format(" navigate error navController:%s navDirections:%s ", navController, direction));
        } else {
            navController.navigate(direction, navOptions);
        }
    }
}
