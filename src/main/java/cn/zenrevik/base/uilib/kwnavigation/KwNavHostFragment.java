package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * MainActivity's navigation host: holds the app's screens as the navigation graph
 * (res/xml/nav_graph.xml) directs. A new page is added over the one below, which is hidden and
 * paused but keeps its view, so Back shows it again with the rows it loaded (the pages load their
 * data once per fragment, in onFirstShow).
 */
public class KwNavHostFragment extends NavHostFragment {

    @NonNull
    @Override
    protected Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        return new KeepBelowNavigator(requireContext(), getChildFragmentManager(), getId());
    }

    /**
     * The fragment navigator with add and hide in place of replace. Each page is one back stack
     * transaction, so popping it removes the page and shows and resumes the one below.
     */
    @Navigator.Name("fragment")
    static class KeepBelowNavigator extends FragmentNavigator {
        private final Context context;
        private final FragmentManager manager;
        private final int containerId;
        /** The destination ids of the pages on the stack, the start page first. */
        private final ArrayDeque<Integer> backStack = new ArrayDeque<>();

        KeepBelowNavigator(Context context, FragmentManager manager, int containerId) {
            super(context, manager, containerId);
            this.context = context;
            this.manager = manager;
            this.containerId = containerId;
        }

        @Nullable
        @Override
        public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args,
                                       @Nullable NavOptions navOptions, @Nullable Navigator.Extras extras) {
            if (manager.isStateSaved()) {
                return null;
            }
            String className = destination.getClassName();
            if (className.charAt(0) == '.') {
                className = context.getPackageName() + className;
            }
            Fragment page = manager.getFragmentFactory().instantiate(context.getClassLoader(), className);
            page.setArguments(args);
            int destId = destination.getId();
            boolean singleTop = navOptions != null && !backStack.isEmpty()
                    && navOptions.shouldLaunchSingleTop() && backStack.peekLast() == destId;
            FragmentTransaction ft = manager.beginTransaction();
            // Each page is tagged with its back stack name, so the page below is found from the
            // stack as it stands, pops still pending included. A single-top page takes the place
            // of the same page in front: that page's transaction is popped first, and the new
            // page covers the one it covered.
            int depth = backStack.size() - (singleTop && backStack.size() > 1 ? 1 : 0);
            Fragment below = depth < 1 ? null : manager.findFragmentByTag(name(depth, idAt(depth)));
            if (singleTop && backStack.size() == 1 && below != null) {
                ft.remove(below);
            } else if (below != null) {
                ft.hide(below).setMaxLifecycle(below, Lifecycle.State.STARTED);
            }
            ft.add(containerId, page, name(singleTop ? backStack.size() : backStack.size() + 1, destId));
            ft.setPrimaryNavigationFragment(page);
            if (singleTop && backStack.size() > 1) {
                manager.popBackStack(name(backStack.size(), destId), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.addToBackStack(name(backStack.size(), destId));
            } else if (!singleTop && !backStack.isEmpty()) {
                ft.addToBackStack(name(backStack.size() + 1, destId));
            }
            ft.setReorderingAllowed(true);
            ft.commit();
            if (singleTop) {
                return null;
            }
            backStack.add(destId);
            return destination;
        }

        @Override
        public boolean popBackStack() {
            if (backStack.isEmpty() || manager.isStateSaved()) {
                return false;
            }
            manager.popBackStack(name(backStack.size(), backStack.peekLast()), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStack.removeLast();
            return true;
        }

        @Nullable
        @Override
        public Bundle onSaveState() {
            Bundle state = new Bundle();
            state.putIntegerArrayList("keepBelowBackStackIds", new ArrayList<>(backStack));
            return state;
        }

        @Override
        public void onRestoreState(@Nullable Bundle state) {
            ArrayList<Integer> ids = state == null ? null : state.getIntegerArrayList("keepBelowBackStackIds");
            if (ids != null) {
                backStack.clear();
                backStack.addAll(ids);
            }
        }

        /** The destination id of the page at the given depth (1 for the start page). */
        private int idAt(int depth) {
            int i = 1;
            for (Integer id : backStack) {
                if (i++ == depth) {
                    return id;
                }
            }
            return 0;
        }

        /** The back stack entry's name, as FragmentNavigator names it: its depth and destination. */
        private static String name(int depth, int destId) {
            return depth + "-" + destId;
        }
    }
}
