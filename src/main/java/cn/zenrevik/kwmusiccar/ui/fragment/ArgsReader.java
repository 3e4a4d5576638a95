package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

/**
 * Reads the batch operation page's arguments, as LocalMusicListFragmentDirections puts them:
 * the list type under "type" and the list's index under "pos" (-1 when the type names one list).
 */
public class ArgsReader {
    private final Bundle args;

    private ArgsReader(Bundle args) {
        this.args = args == null ? new Bundle() : args;
    }

    public static ArgsReader of(Bundle args) {
        return new ArgsReader(args);
    }

    public int getListType() {
        return args.getInt("type", -1);
    }

    public int getIndex() {
        return args.getInt("pos", -1);
    }
}
