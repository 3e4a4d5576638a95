/*
 * Shows search suggestion strings, one inflated row each, and colours the first occurrence of the
 * keyword given with setData in each row. setData replaces the list and the keyword together and
 * refreshes every row. The text colour follows the skin's deep theme.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The search suggestions under the search box, one row each, with the typed keyword highlighted
 * where it occurs. getItem gives the suggestion text.
 */
public class SuggestAdapter extends BaseListAdapter {
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Never null, because setData turns a null keyword into the empty string, and an empty keyword
     * turns highlighting off.
     */
    private String keyword = "";

    public SuggestAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<String> list, String keyword) {
        suggestions.clear();
        if (list != null) {
            suggestions.addAll(list);
        }
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < suggestions.size() ? suggestions.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = holder.itemView.findViewById(R.id.tv_suggest);
        String text = suggestions.get(position);
        boolean deep = SkinManager.getInstance().isDeepTheme();
        textView.setTextColor(SkinManager.getInstance().getColor(deep ? R.color.deep_text : R.color.shallow_text));
        SpannableString span = new SpannableString(text);
        // Only the first match is coloured and the match is case-sensitive: keyword "ab" in
        // "xabab" starts at 1 and colours characters 1 to 3, end exclusive. An empty keyword skips
        // the search.
        int start = keyword.isEmpty() ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.search_key)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The span is rebuilt on every bind, so a reused row never keeps an old highlight.
        textView.setText(span);
    }
}
