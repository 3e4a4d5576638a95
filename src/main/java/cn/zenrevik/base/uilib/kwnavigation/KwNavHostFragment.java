package cn.zenrevik.base.uilib.kwnavigation;

import androidx.navigation.fragment.NavHostFragment;

/**
 * MainActivity's navigation host: holds the app's screens as the navigation graph
 * (res/xml/nav_graph.xml) directs.
 */
public class KwNavHostFragment extends NavHostFragment {
}
