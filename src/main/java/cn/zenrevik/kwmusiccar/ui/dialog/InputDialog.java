/*
 * Builds an AlertDialog whose view stacks a text field above a list of list names, which are taken
 * from the list manager once, when the dialog is built. Lists created later appear only in a new
 * dialog. The listener is reached in two ways: tapping a row dismisses the dialog and passes that
 * row's name, while the positive button looks the typed name up and creates a user list only if
 * none is found. Nothing is displayed until show() is called.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.IListMgr;

/**
 * The "add to song list" dialog: the user's favourite and own lists (all but the one the songs
 * come from), and a field for the name of a new list, which is created on confirm. The listener
 * hears the name of the chosen list.
 */
public class InputDialog {

    /** Hears the name of the list the user chose or created. */
    public interface OnInputConfirmListener {
        void onConfirm(String listName);
    }

    private final AlertDialog dialog;

    public InputDialog(Context context, String currentListName, final OnInputConfirmListener listener) {
        final IListMgr listMgr = ServiceLocator.getListMgr();
        // Final because the row-click lambda reads it; each row's position indexes this same list,
        // since the adapter is built over it.
        final List<String> names = new ArrayList<>();
        List<MusicList> lists = new ArrayList<>();
        MusicList favorite = listMgr.getDefaultList(ListType.LIST_MY_FAVORITE);
        if (favorite != null) {
            lists.add(favorite);
        }
        if (listMgr.getListsByType(ListType.LIST_USER_CREATE) != null) {
            lists.addAll(listMgr.getListsByType(ListType.LIST_USER_CREATE));
        }
        for (MusicList list : lists) {
            // Lists are left out by name, so any list whose name equals currentListName is hidden,
            // favourite included; TextUtils.equals also counts two nulls as equal.
            if (!TextUtils.equals(list.getName(), currentListName)) {
                names.add(list.getName());
            }
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        input.setHint("新建歌单名");
        layout.addView(input);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        layout.addView(listView);
        dialog = new AlertDialog.Builder(context).setTitle("添加到歌单").setView(layout)
                .setPositiveButton("新建", (d, which) -> {
                    // Trimming makes a blank entry count as empty; the button then just closes the
                    // dialog without calling the listener.
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // An existing list with the typed name is reused rather than duplicated, even
                    // if it is the list the songs come from.
                    MusicList list = listMgr.findList(name);
                    if (list == null) {
                        list = listMgr.createList(ListType.LIST_USER_CREATE, name);
                    }
                    // If createList gives back null, the listener is not called.
                    if (list != null && listener != null) {
                        listener.onConfirm(list.getName());
                    }
                })
                .setNegativeButton("取消", null).create();
        // Registered after create() because the lambda reads the dialog field, which has to be
        // assigned first.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm(names.get(position));
            }
        });
    }

    public AlertDialog show() {
        dialog.show();
        return dialog;
    }
}
