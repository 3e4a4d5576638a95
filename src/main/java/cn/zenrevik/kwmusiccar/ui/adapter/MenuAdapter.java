package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the Mine tab: section titles across the whole row (view type 0) and menu
 * entries (view type 1) that a tap hands to the page by their id.
 */
public class MenuAdapter extends BaseListAdapter {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final boolean landscape;
    private final List<MenuItem> items = new ArrayList<>();
    private boolean nightMode;

    public MenuAdapter(Fragment fragment, Context context, boolean landscape) {
        super(fragment);
        this.context = context;
        this.landscape = landscape;
    }

    public void setItems(List<MenuItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Night (deep) skin on or off: the text colours follow it.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    public MenuItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).section ? TYPE_SECTION : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? R.layout.item_mine_section
                : landscape ? R.layout.item_mine_menu_vertical : R.layout.item_mine_menu;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MenuItem item = items.get(position);
        int textColor = SkinManager.getInstance().getColor(nightMode ? R.color.deep_text : R.color.shallow_text);
        if (item.section) {
            TextView title = holder.itemView.findViewById(R.id.tv_section_title);
            title.setText(item.name);
            title.setTextColor(textColor);
            return;
        }
        super.onBindViewHolder(holder, position);
        TextView name = holder.itemView.findViewById(R.id.tv_menu_name);
        TextView subtitle = holder.itemView.findViewById(R.id.tv_menu_subtitle);
        String text = item.name;
        String label = item.subtitle;
        // The login entry names the signed-in user, with the VIP state under the name; the page
        // redraws it on login and VIP changes.
        if (item.id == MenuItem.ID_LOGIN && UserInfoHelper.isLoggedIn()) {
            AppSettings user = UserInfoHelper.getUserInfo();
            text = user.getNickName() != null && !user.getNickName().isEmpty() ? user.getNickName() : user.getUserName();
            label = context.getString(UserInfoHelper.checkAccount() ? R.string.mine_vip_super
                    : UserInfoHelper.isCarVipUser() ? R.string.mine_vip_car
                    : UserInfoHelper.isVipUser() ? R.string.mine_vip : R.string.mine_vip_none);
        } else if (item.id == MenuItem.ID_DOWNLOAD_WHEN_PLAY) {
            // The switch's entry shows whether it is on; the page redraws it after each tap.
            label = context.getString(ServiceLocator.getSettingModule().isDownloadWhenPlay()
                    ? R.string.mine_switch_on : R.string.mine_switch_off);
        }
        name.setText(text);
        name.setTextColor(textColor);
        subtitle.setText(label);
        subtitle.setVisibility(label == null || label.isEmpty() ? View.GONE : View.VISIBLE);
        subtitle.setTextColor(textColor);
    }

    /**
     * One entry of the Mine tab. The ids are the page's (5 login, 1 history, 13 my lists, ...).
     */
    public static class MenuItem {
        /** Id of the history entry, which shows the recently played list. */
        private static final int ID_HISTORY = 1;
        /** Id of the login entry, which names the signed-in user. */
        private static final int ID_LOGIN = 5;
        /** Id of the download-when-play switch, which shows its state. */
        private static final int ID_DOWNLOAD_WHEN_PLAY = 11;

        private final int id;
        private final String name;
        private final boolean section;
        private String subtitle;

        private MenuItem(int id, String name, boolean section) {
            this.id = id;
            this.name = name;
            this.section = section;
        }

        public static MenuItem create(int id, String name) {
            return new MenuItem(id, name, false);
        }

        /**
         * The history entry, named after the recently played list and showing its song count.
         */
        public static MenuItem createWithTitle(MusicList list) {
            MenuItem item = new MenuItem(ID_HISTORY, list == null ? "" : list.getName(), false);
            item.setSubtitle(list == null ? "0" : String.valueOf(list.size()));
            return item;
        }

        public static MenuItem createSection(String title) {
            return new MenuItem(-1, title, true);
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
