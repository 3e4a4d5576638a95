/*
 * Drives the search screen: a text box with live suggestions, hot-word and history chips, and a
 * child area that hosts the search result fragment. Typing reaches SuggestPresenter through the
 * text watcher, and the presenter answers through onKeywords and onHotWordsLoaded. Each search
 * path (keyboard action, chip tap, suggestion tap, navigation argument) ends in performSearch. It
 * either runs a hidden command or records history and replaces the child result fragment. The
 * fields searchResultShown, lastQuery and shouldRequestAssociation are shared between the watcher,
 * the click handlers and handleBack, and decide which panel is visible and whether a text change
 * loads suggestions.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.StringListListener;
import app.core.ServiceLocator;
import app.log.LogUtils;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.base.util.AnrWatchdogManager;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.SystemBarUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SuggestAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.SuggestPresenter;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import decoration.DividerDecoration;

import org.json.JSONObject;

public class SearchFragment extends BaseMvpFragment<StringListListener, SuggestPresenter>
        implements StringListListener, View.OnClickListener {
    /**
     * Bound in initViews; the watcher, editor-action listener and every search path read and write
     * this one field.
     */
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private RelativeLayout rootLayout;
    private LinearLayout associationLayout;
    private RecyclerView associationRecycler;
    private SuggestAdapter associationAdapter;
    private ImageView closeButton;
    private ImageView soundEffectButton;
    private ImageView clearHistoryButton;
    private ImageView changeHotWordsButton;
    /**
     * Latest full hot-word list from the presenter; refreshHotWords shows at most eight of it at a
     * time.
     */
    private List<String> hotWords;
    /**
     * Current suggestion list; null or empty makes updateAssociation hide the suggestion panel.
     */
    private List<String> suggestions;
    private LinearLayout contentLayout;
    private View fragmentContent;
    private IconFontTextView backIcon;
    private NavController navController;
    private PlayControlCard playControl;
    /**
     * True while the result fragment area is shown instead of the chips, so handleBack knows to
     * return to the chips before leaving the page.
     */
    private boolean searchResultShown;
    private AutoSplitTextView hotSearchTitle;
    private AutoSplitTextView historySearchTitle;
    private IconFontTextView relaxButton;
    private IconFontTextView homeButton;
    /**
     * Child fragment manager that holds the result fragment; it stays null until the first
     * openSearchResult, which clearResultFragments checks for.
     */
    private FragmentManager resultFragmentManager;
    /**
     * Set only by loadArguments and passed to the result fragment as "key_autoS_play", so only a
     * search that arrives through navigation arguments sets it.
     */
    private boolean autoSearchPlay;
    /**
     * Raw text after the last edit, saved under "after_text" in onSaveInstanceState and read back
     * into lastQuery by onFirstShow.
     */
    private String afterText;
    /**
     * Must match the labels in historyLabels, because the history click listener maps a label
     * index straight into this list.
     */
    private List<String> historyList;
    private LabelsView hotWordsLabels;
    private LabelsView historyLabels;
    /**
     * Text of the last query the watcher saw; when the trimmed box text equals it, the watcher
     * re-shows the result area instead of loading suggestions, and handleBack sets it to null to
     * break that match.
     */
    private String lastQuery = "";
    /**
     * One-shot flag: code that sets the text programmatically clears it so the resulting watcher
     * call skips the suggestion load, and the watcher then sets it back to true.
     */
    private boolean shouldRequestAssociation = true;

    /**
     * Banner whose auto-play follows page visibility through reportPageIn and reportPageOut.
     */
    private BannerRecyclerView bannerView;

    /**
     * Closes one layer per call and reports whether it stayed on this page; the checks run in a
     * fixed order: soft keyboard, then the suggestion list, then the result area, and only then a
     * pop of the navigation stack.
     */
    private boolean handleBack() {
        // Hiding the keyboard comes first, so with the keyboard open a back press only dismisses
        // it and leaves the suggestions and results as they are.
        if (KeyboardUtils.isKeyboardShown(MainActivity.getActiveActivity())) {
            KeyboardUtils.hideSoftInputFromView(backIcon);
            return true;
        }
        // Nulling suggestions makes updateAssociation take its empty branch, which hides the list
        // and restores the square-cornered search bar background.
        if (associationLayout.getVisibility() == View.VISIBLE) {
            suggestions = null;
            updateAssociation();
            return true;
        }
        // Leaving the result area removes the result fragments and reloads history, so a query
        // just searched shows up as a chip.
        if (searchResultShown) {
            lastQuery = null;
            searchResultShown = false;
            contentLayout.setVisibility(View.VISIBLE);
            fragmentContent.setVisibility(View.GONE);
            clearResultFragments();
            refreshHistory();
            return true;
        }
        // Only reached when nothing else was open; the false return marks that the page was left.
        navController.popBackStack();
        return false;
    }

    /**
     * Removes every child fragment in one transaction; commitAllowingStateLoss lets this run from
     * back handling even after state has been saved.
     */
    private void clearResultFragments() {
        if (resultFragmentManager != null) {
            List<Fragment> fragments = resultFragmentManager.getFragments();
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            FragmentTransaction fragmentTransaction = resultFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes each stored entry one by one through the stat module, then redraws the chips and
     * hides the clear button once the list is empty.
     */
    private synchronized void clearHistory() {
        List<String> historyList = ServiceLocator.getStatModule().getHistory();
        if (historyList != null && historyList.size() > 0) {
            for (int index = 0; index < historyList.size(); index++) {
                ServiceLocator.getStatModule().removeHistory(historyList.get(index));
            }
        }
        refreshHistory();
    }

    /**
     * Returns true only when a real search was started; each hidden "#" command returns false, and
     * the editor listener relies on that to decide whether to hide the keyboard. Null, empty or
     * blank queries return false at once.
     */
    private boolean performSearch(String query, SearchFrom from) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return false;
        }
        // Exact-match commands are tested before the prefix checks for "#testhttp" and "###host",
        // so a query containing "#testhttp" is caught there before "###debug" and the checks after
        // it.
        if ("###".equals(query)) {
            DisplayMetrics metrics;
            StringBuilder builder = new StringBuilder();
            // The same metrics object is filled by getMetrics and then again by getRealMetrics, so
            // the density and dpi values added later come from the real metrics.
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            builder.append("分辨率:").append(metrics.widthPixels).append("x").append(metrics.heightPixels);
            builder.append("\n真实分辨率:");
            try {
                // Decor view size is read inside a try with an empty catch; on failure the label
                // is left without a value and the dialog still shows.
                View decorView = getActivity().getWindow().getDecorView();
                builder.append(decorView.getWidth()).append("x").append(decorView.getHeight());
            } catch (Exception e) {
            }

            builder.append("\n物理分辨率:");

            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            builder.append(metrics.widthPixels).append("x").append(metrics.heightPixels);

            int width = getResources().getDimensionPixelSize(R.dimen.x720);
            int height = getResources().getDimensionPixelSize(R.dimen.y1280);
            builder.append(String.format("\nx720:%s y1280:%s", width, height));
            builder.append(",dDpi:").append(metrics.densityDpi)
                    .append(",sDensity:").append(metrics.scaledDensity)
                    .append(",density:").append(metrics.density)
                    .append(",xdpi:").append(metrics.xdpi)
                    .append(",ydpi:").append(metrics.ydpi)
            ;
            builder.append(",状态栏:").append(SystemBarUtils.getStatusBarHeight(getActivity()));
            builder.append(",导航栏:").append(SystemBarUtils.getNavigationBarHeight(getContext()));

            builder.append(",打包时间:").append("2023-09-04");
            builder.append(",版本:").append(60009);
            DialogUtils.showDialog(getContext(), "KwCarInfo", builder.toString(), "确定", null);
            searchEdit.setText("");
            return false;
        } else if ("###l".equals(query)) {
            // Toggles logging on the current log type: a positive type switches it off, otherwise
            // logging is switched on with show type 31.
            if (LogUtils.getLogType() > 0) {
                LogUtils.setShowType(0);
                LogUtils.setShowLog(false);
                DialogUtils.showDialog(getContext(), "KwCarInfo", "log已关闭", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            } else {
                LogUtils.setShowType(31);
                LogUtils.setShowLog(true);
                DialogUtils.showDialog(getContext(), "KwCarInfo", "log已打开", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            }
            searchEdit.setText("");
            return false;
        } else if ("###w".equals(query)) {
            // Flips the watchdog between running and stopped and reports the new state in a
            // dialog.
            if (AnrWatchdogManager.isWatchdogRunning()) {
                AnrWatchdogManager.stopWatchdog();
                DialogUtils.showDialog(getContext(), "KwCarInfo", "watchDog已关闭", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            } else {
                AnrWatchdogManager.startWatchdog();
                DialogUtils.showDialog(getContext(), "KwCarInfo", "watchDog已打开", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            }
                        });
            }
            searchEdit.setText("");
            return false;
        } else if ("#vip".equals(query)) {
            // With no user info, every line shows empty strings and false; with user info, the
            // results of syncUserInfo and refreshToken fill the two flag lines.
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            String totalMoney = "";
            String displayName = "";
            boolean isCarVip = false;
            boolean isVip = false;
            if (userInfo != null) {
                totalMoney = String.valueOf(userInfo.getTotal());
                displayName = userInfo.getDisplayName();
                isCarVip = UserInfoHelper.syncUserInfo();
                isVip = UserInfoHelper.refreshToken();
            }
            DialogUtils.showDialog(getContext(), "KwCarInfo", "uid: " + totalMoney + "\r\nsid:" + displayName
                    + "\r\nisvip: " + isVip + "\r\nisCarVip:" + isCarVip, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
            searchEdit.setText("");
            return false;
        } else if (!TextUtils.isEmpty(query) && query.contains("#testhttp")) {
            // Reads the URL from the edit box rather than from query, removes the first
            // "#testhttp", and opens it in WebPayActivity with type 1; the box is not cleared.
            String testUrl = searchEdit.getText().toString().trim();
            testUrl = testUrl.replaceFirst("#testhttp", "");
            Intent intent = new Intent(getActivity(), WebPayActivity.class);
            intent.putExtra("key_url", testUrl);
            intent.putExtra("type", 1);
            getActivity().startActivity(intent);
            return false;
        } else if ("###debug".equals(query)) {
            KwApp.getInstance2().setDebug(true);
            DialogUtils.showDialog(getContext(), "KwCarInfo", "已经设置为测试环境", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
            return false;
        } else if ("###release".equals(query)) {
            KwApp.getInstance2().setDebug(false);
            DialogUtils.showDialog(getContext(), "KwCarInfo", "已经设置为正式环境", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
            return false;
        } else if ("###shuping".equals(query)) {
            // 切换横竖屏自动切换配置
            if (ConfigStore.getBoolean("appconfig", "key_is_screen_switch", true)) {
                ConfigStore.putBoolean("appconfig", "key_is_screen_switch", false, false);
            } else {
                ConfigStore.putBoolean("appconfig", "key_is_screen_switch", true, false);
                ToastUtils.show("已经设置自动切换横竖屏,重启生效");
            }
            // After changing the orientation setting, the active activity, if any, re-applies its
            // screen orientation.
            BaseActivity activity = MainActivity.getActiveActivity();
            if (activity != null) {
                activity.applyScreenOrientation();
            }
            return false;
        } else if (!TextUtils.isEmpty(query) && query.startsWith("###host")) {
            applyTestHost(query);
            return false;
        }
        // A normal query is stored in history and any pending suggestion load is cancelled before
        // the result fragment replaces the chips.
        ServiceLocator.getStatModule().addHistory(query);
        presenter.cancelSuggestions();
        openSearchResult(query, from);
        return true;
    }

    /**
     * Sends the current, untrimmed box text to the presenter; the answer comes back through
     * onKeywords.
     */
    private void requestAssociation() {
        presenter.loadSuggestions(searchEdit.getText().toString());
    }

    /**
     * Seeds a new Random from the current time on every call and reduces the absolute value modulo
     * range, so range must be above zero. Math.abs leaves Integer.MIN_VALUE negative, which is why
     * that one value takes the separate return.
     */
    private int randomInt(int range) {
        Random random = new Random(System.currentTimeMillis());
        int rand = random.nextInt();
        if (Integer.MIN_VALUE != rand) {
            return Math.abs(rand) % range;
        }

        return Integer.MIN_VALUE % range;
    }

    /**
     * Binds views and listeners. onSkinChanged, loadArguments and setupPlaceholder run last
     * because they use views bound above, and loadArguments may start a search at once.
     */
    private void initViews(View view) {
        // The play control card exists only in portrait, so onDestroyView null-checks it.
        if (!ScreenUtils.isLandscape()) {
            playControl = new PlayControlCard(view);
            playControl.setSourceType(getPageSourceType());
        }
        bannerView = (BannerRecyclerView) view.findViewById(R.id.search_banner);

        rootLayout = view.findViewById(R.id.rl);
        rootLayout.setFitsSystemWindows(true);

        relaxButton = (IconFontTextView) view.findViewById(R.id.iv_top_relax);
        clearHistoryButton = (ImageView) view.findViewById(R.id.img_clearhistory);
        changeHotWordsButton = (ImageView) view.findViewById(R.id.img_changehotwords);
        relaxButton.setOnClickListener(this);
        homeButton = (IconFontTextView) view.findViewById(R.id.iv_top_home);
        homeButton.setOnClickListener(this);
        soundEffectButton = (ImageView) view.findViewById(R.id.iv_sound_efftct);

        ViewUtils.setOnClickListener(this, soundEffectButton);
        clearHistoryButton.setOnClickListener(this);
        changeHotWordsButton.setOnClickListener(this);
        hotSearchTitle = (AutoSplitTextView) view.findViewById(R.id.text_hot_search_key);
        historySearchTitle = (AutoSplitTextView) view.findViewById(R.id.text_history_search_key);
        backIcon = (IconFontTextView) view.findViewById(R.id.tv_icon_back);
        historyLabels = (LabelsView) view.findViewById(R.id.rv_search_history);
        View freeState = view.findViewById(R.id.layout_free_mode);
        ViewUtils.setVisibility(View.GONE, freeState);
        hotWordsLabels = (LabelsView) view.findViewById(R.id.rv_hotwords);
        // Clearing shouldRequestAssociation before setText stops the watcher from loading
        // suggestions for the chip text, which is then searched directly.
        hotWordsLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int index) {
                shouldRequestAssociation = false;
                String query = label.getText().toString();
                searchEdit.setText(query);
                performSearch(query, SearchFrom.hotword);
            }
        });
        historyLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int index) {
                shouldRequestAssociation = false;
                // Uses the index against historyList, which refreshHistory set together with these
                // labels.
                String query = historyList.get(index);
                searchEdit.setText(query);
                performSearch(query, SearchFrom.history);
            }
        });
        searchEdit = (EditText) view.findViewById(R.id.edit_search);
        // The search action puts a search key on the soft keyboard; the no-extract flag keeps the
        // keyboard from switching to full-screen editing.
        searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                afterText = editable.toString();
                updateClearButton();
                // Keeps the cursor at the end, including after text is set programmatically.
                searchEdit.setSelection(editable.length());
                String query = editable.toString();
                if (query != null) {
                    query = query.trim();
                }
                if (query == null) {
                    return;
                }
                // Example: a search for "abc" sets the text, lastQuery becomes "abc", and the
                // result opens. After back hides the suggestions, setting "abc" again only brings
                // the result area back, with no new request.
                if (query.equals(lastQuery)) {
                    searchResultShown = true;
                    contentLayout.setVisibility(View.GONE);
                    fragmentContent.setVisibility(View.VISIBLE);
                } else {
                    // The untrimmed text is stored while the comparison above uses trimmed text,
                    // so " abc" stored here matches a later "abc".
                    lastQuery = editable.toString();
                    // When the flag was cleared by the caller, this change skips the suggestion
                    // load and the flag is reset, so later typing loads suggestions again.
                    if (shouldRequestAssociation) {
                        requestAssociation();
                    } else {
                        shouldRequestAssociation = true;
                    }

                }
            }
        });
        // The search key or Enter starts a search; an empty box only shows a toast. The done
        // action only hides the keyboard.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionIndex, KeyEvent event) {
                if (actionIndex == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.show("请输入搜索内容");
                        return false;
                    }
                    // Hides the suggestion list before searching so it does not cover the results.
                    suggestions = null;
                    updateAssociation();
                    // Returning true for commands consumes the action and leaves the keyboard
                    // open; a real search hides the keyboard and returns false.
                    if (performSearch(searchEdit.getText().toString(), SearchFrom.active)) {
                        KeyboardUtils.hideSoftInputFromView(view);
                        return false;
                    }
                    return true;
                } else if (actionIndex == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInputFromView(view);
                }
                return false;
            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.rl_content);
        fragmentContent = view.findViewById(R.id.fragment_content);
        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_search);
        associationLayout = (LinearLayout) view.findViewById(R.id.ll_search_association);
        associationRecycler = (RecyclerView) view.findViewById(R.id.recycle_association);

        // One-column vertical grid with a divider one x1 dimension thick between suggestion rows.
        DividerDecoration divider = new DividerDecoration(
                1, (int) getResources().getDimension(R.dimen.x1));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        associationRecycler.setLayoutManager(gridLayoutManager);
        associationRecycler.addItemDecoration(divider);
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // The stat module is reset before history is first read into the chips.
        ServiceLocator.getStatModule().reset();
        refreshHistory();
        hotWordsLabels.setMaxLines(2);
        hotWordsLabels.setWordMargin((int) getContext().getResources().getDimension(R.dimen.x20));
        historyLabels.setMaxLines(2);
        historyLabels.setWordMargin((int) getContext().getResources().getDimension(R.dimen.x20));

        onSkinChanged(SkinManager.getInstance().isDeepTheme());
        // A query passed in the navigation arguments is searched immediately, so the suggestion
        // and result views must already be bound.
        loadArguments();
        setupPlaceholder();
    }

    /**
     * Opens this page through the nav controller that owns the given view, using the page's
     * content URI.
     */
    public static void navigateToSearch(View view) {
        NavControllerUtils.navigateToUri(Navigation.findNavController(view), Uri.parse("content://cn.zenrevik.kwmusiccar.searchFragment"));
    }

    /**
     * Picks the layout by orientation before the view is created; landscape uses the layout named
     * vertical.
     */
    public SearchFragment() {
        super();
        if (ScreenUtils.isLandscape()) {
            setLayoutRes(R.layout.fragment_search_vertical);
        } else {
            setLayoutRes(R.layout.fragment_search);
        }
    }

    /**
     * Null check covers calls before the views are bound.
     */
    private void setBannerEnabled(boolean enable) {
        if (bannerView != null) {
            bannerView.setAutoPlay(enable);
        }
    }

    /**
     * Banner auto-play runs only between the page-in and page-out reports.
     */
    @Override
    public void reportPageIn() {
        super.reportPageIn();
        setBannerEnabled(true);
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        setBannerEnabled(false);
    }

    private void setupPlaceholder() {
    }

    /**
     * Text after "###host" is split on commas or semicolons into key,value pairs and saved as a
     * JSON object under "test_host". Example: "k1,v1;k2,v2" saves {"k1":"v1","k2":"v2"}. Nothing
     * after the prefix clears the setting, and either result shows a restart-needed dialog.
     */
    private void applyTestHost(String query) {
        query = query.replace("###host", "");
        try {
            String msg;
            if (StringUtils2.isNotEmpty(query)) {
                String[] fors = query.split("[,;]");
                Map<String, String> hosts = new HashMap<>();
                // The loop moves two tokens per pair, because the ++i inside the put consumes the
                // value token. An empty key token is skipped alone.
                for (int i = 0; i < fors.length; i++) {
                    if (StringUtils2.isNotEmpty(fors[i])) {
                        // With an odd token count such as "k1,v1,k2", ++i runs past the array; the
                        // exception is caught below, so nothing is saved and no dialog appears.
                        hosts.put(fors[i], fors[++i]);
                    }
                }
                JSONObject jsonObject = new JSONObject(hosts);
                ConfigStore.putString("appconfig", "test_host", jsonObject.toString(), true);
                msg = "配置host成功,重启后生效";
            } else {
                ConfigStore.putString("appconfig", "test_host", "", true);
                msg = "清除host成功,重启后生效";
            }
            DialogUtils.showDialog(getContext(), "KwCarInfo", msg, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Old result fragments are removed first; then the chips are hidden and a new
     * SearchResultFragment, carrying the page name, source type, query, origin and auto-play flag,
     * is put into fragment_content.
     */
    private void openSearchResult(String query, SearchFrom from) {
        clearResultFragments();
        searchResultShown = true;
        contentLayout.setVisibility(View.GONE);
        fragmentContent.setVisibility(View.VISIBLE);
        resultFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = resultFragmentManager.beginTransaction();
        Fragment fragment = new SearchResultFragment();
        Bundle arguments = BaseFragment.buildArguments(getPageName(), getPageSourceType());
        arguments.putBoolean("key_autoS_play", autoSearchPlay);
        arguments.putString("key", query);
        arguments.putSerializable("key_from", from);
        fragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.fragment_content, fragment).commit();
    }

    /**
     * Shows the suggestion panel when there are suggestions and switches the search bar to the
     * top-rounded background so the bar and list read as one shape; otherwise it hides the panel
     * and restores the bar's normal shape in the current theme.
     */
    private void updateAssociation() {
        if (suggestions != null && suggestions.size() > 0) {
            associationLayout.setVisibility(View.VISIBLE);
            if (SkinManager.getInstance().isDeepTheme()) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                        getDrawable(R.drawable.top_search_shape_topradius_deep), searchLayout);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                        getDrawable(R.drawable.top_search_shape_topradius), searchLayout);
            }

            // A new adapter is built each time and given the trimmed box text along with the list.
            associationAdapter = new SuggestAdapter(this);
            associationRecycler.setAdapter(associationAdapter);
            associationAdapter.setData(suggestions, searchEdit.getText().toString().trim());
            // A tapped suggestion is set into the box without a new suggestion load and then
            // searched. The keyboard is hidden only if a real search started, and the panel is
            // hidden either way.
            associationAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseListAdapter adapter, int position) {
                    shouldRequestAssociation = false;
                    String selected = (String) adapter.getItem(position);
                    searchEdit.setText(selected);
                    if (performSearch(selected, SearchFrom.suggestion)) {
                        KeyboardUtils.hideSoftInputOnCurrentActivity();
                    }
                    associationLayout.setVisibility(View.GONE);
                    if (SkinManager.getInstance().isDeepTheme()) {
                        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                                getDrawable(R.drawable.top_search_deep_shape), searchLayout);
                    } else {
                        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                                getDrawable(R.drawable.top_search_shape), searchLayout);
                    }
                }
            });
        } else {
            associationLayout.setVisibility(View.GONE);
            if (SkinManager.getInstance().isDeepTheme()) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                        getDrawable(R.drawable.top_search_deep_shape), searchLayout);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                        getDrawable(R.drawable.top_search_shape), searchLayout);
            }
        }
    }

    /**
     * The clear button shows only while the box holds text.
     */
    private void updateClearButton() {
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads history from the stat module, treating null as empty, and hides the clear button
     * when there is nothing to clear.
     */
    private void refreshHistory() {
        historyList = ServiceLocator.getStatModule().getHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (historyList.size() == 0) {
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
        }
        historyLabels.setLabels(historyList);
    }

    private void refreshHotWords() {
        List<String> searchTitle = new ArrayList<>();
        int count = 8;
        // Example: with 20 hot words the start is randomInt(12), a value from 0 to 11, and words
        // start through start+7 are shown. With 8 or fewer, all are shown from index 0. A null
        // list leaves the current labels untouched.
        if (hotWords != null) {
            // 热词不多于 count 个时从头开始取
            int start = hotWords.size() > count ? randomInt(hotWords.size() - count) : 0;
            for (int i = start; i < hotWords.size() && i - start < count; i++) {
                searchTitle.add(hotWords.get(i));
            }
            hotWordsLabels.setLabels(searchTitle);
        }
    }

    /**
     * Computed once from the string resource and cached in pageName.
     */
    @Override
    public String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.search_page_name);
        }
        return pageName;
    }

    /**
     * Cached source type made of the root type with this page's name appended; it is passed to the
     * player card, the result fragment and pages opened from here.
     */
    @Override
    public SourceType getPageSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(this.getPageName());
        }
        return sourceType;
    }

    /**
     * Presenter callback after loadHotWords; each refresh button press reloads and redraws a new
     * random window.
     */
    @Override
    public void onHotWordsLoaded(List<String> words) {
        hotWords = words;
        refreshHotWords();
    }

    @Override
    public SuggestPresenter createPresenter() {
        return new SuggestPresenter();
    }

    /**
     * Every key event is treated as back and reported handled, whatever handleBack returns.
     */
    @Override
    public boolean onKeyEvent(int i, KeyEvent keyEvent) {
        handleBack();
        return true;
    }

    /**
     * Decodes a query from the arguments; a non-empty one is set without a suggestion load, marked
     * for auto-play and searched as an active search.
     */
    public void loadArguments() {
        if (getArguments() != null) {
            String query = BaseFragment.decodeParams(getArguments());
            if (!TextUtils.isEmpty(query)) {
                shouldRequestAssociation = false;
                searchEdit.setText(query);
                autoSearchPlay = true;
                performSearch(query, SearchFrom.active);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_relax:
                RelaxFragment.navigate(view, getPageSourceType());// 点击进入放松模式界面
                break;
            case R.id.iv_top_home://回到系统桌面
                // Launches the system home screen with the main action and home category; the
                // new-task flag is added to the intent.
                Intent mHomeIntent = new Intent("android.intent.action.MAIN", null);
                mHomeIntent.addCategory("android.intent.category.HOME");
                mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mHomeIntent);
                break;
            case R.id.tv_icon_back:
                handleBack();
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.navigate(view, getPageSourceType());
                break;
            case R.id.img_clearhistory:
                clearHistory();
                break;
            case R.id.img_changehotwords:
                presenter.loadHotWords();
                break;
            // Setting the text to empty runs the watcher first; suggestions are then nulled and
            // the panel hidden, so the list stays closed after the box is cleared.
            case R.id.img_close:
                searchEdit.setText("");
                suggestions = null;
                KeyboardUtils.hideSoftInputFromView(view);
                updateAssociation();
                break;
            default:
                break;
        }
    }

    /**
     * The nav controller is taken in onCreate so handleBack can pop the stack later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Releases the player card's listeners and resets the search conversion log when the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
        SearchConvertLog.getInstance().reset();
    }

    /**
     * Only the raw box text is saved; onFirstShow restores it into lastQuery, not into the box.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (afterText != null) {
            outState.putString("after_text", afterText);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Applies the deep or light palette to the background, titles, icons and search bar. The hint
     * color is shared with the chip text, and the chip background matches the theme too.
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        int hinitColor;
        Drawable hotIcon;
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().
                    getColor(R.color.deep_text_c1), historySearchTitle, hotSearchTitle, backIcon);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), relaxButton, homeButton, searchEdit);
            if (soundEffectButton != null) {
                soundEffectButton.setImageResource(R.mipmap.top_sound_effect_deep);
            }
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                    getDrawable(R.drawable.top_search_deep_shape), searchLayout);
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                    getDrawable(R.drawable.top_search_shapebottomradius_deep), associationRecycler);
            hinitColor = SkinManager.getInstance().getColor(R.color.deep_text_c2);
            hotIcon = SkinManager.getInstance().getDrawable(R.drawable.text_search_shape_deep);
            changeHotWordsButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.changehotwordsdeep));
            clearHistoryButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.clearhistory));
            closeButton.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close_deep));
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color), homeButton, relaxButton, searchEdit);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), historySearchTitle, hotSearchTitle, backIcon);
            if (soundEffectButton != null) {
                soundEffectButton.setImageResource(R.mipmap.top_sound_effect);
            }
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                    getDrawable(R.drawable.top_search_shapebottomradius), associationRecycler);
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().
                    getDrawable(R.drawable.top_search_shape), searchLayout);
            hinitColor = SkinManager.getInstance().getColor(R.color.shallow_text_c2);
            hotIcon = SkinManager.getInstance().getDrawable(R.drawable.text_search_shape);
            changeHotWordsButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.change_hotwords));
            clearHistoryButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.clearhistorydeep));
            closeButton.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close));
        }
        searchEdit.setHintTextColor(hinitColor);
        hotWordsLabels.setLabelTextColor(hinitColor);
        hotWordsLabels.setLabelBackground(hotIcon);
        historyLabels.setLabelTextColor(hinitColor);
        historyLabels.setLabelBackground(hotIcon);
        // The adapter exists only after suggestions have been shown once; redrawing it lets
        // visible rows pick up the new theme.
        if (associationAdapter != null) {
            associationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter callback for requestAssociation; the list replaces the current suggestions and
     * updateAssociation shows or hides the panel.
     */
    @Override
    public void onKeywords(List<String> keywords) {
        suggestions = keywords;
        updateAssociation();
    }

    @Override
    public void onFirstShow(Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // Restores the text saved in onSaveInstanceState as lastQuery, so the matching text does
        // not trigger a new suggestion load.
        if (savedInstanceState != null) {
            lastQuery = savedInstanceState.getString("after_text");
        }
        // The view is attached before hot words are requested so that onHotWordsLoaded can reach
        // this fragment.
        presenter.setView(this);
        presenter.loadHotWords();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errCode) {
    }
}
