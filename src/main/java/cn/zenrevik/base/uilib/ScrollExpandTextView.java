package cn.zenrevik.base.uilib;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ScrollExpandTextView extends LinearLayout {
    private TextView contentText;
    private TextView moreText;
    private View.OnClickListener clickListener;
    private boolean ellipsized = false;
    private String text;

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[91] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(context, this, 730).isSupported) {
            return;
        }
        View view = inflate(context, R.layout.layout_textview_more, this);
        contentText = view.findViewById(R.id.tv_content);
        moreText = view.findViewById(R.id.tv_content_more);
        // The listener sits on the whole layout. onContentClick drops clicks until ellipsis has
        // been detected.
        setOnClickListener(v -> onContentClick(v));
    }

    private void onContentClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 800).isSupported) {
            return;
        }
        if (clickListener != null && ellipsized) {
            clickListener.onClick(v);
        }
    }

    private void checkEllipsis() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 793).isSupported) {
            return;
        }
        if (contentText == null) {
            return;
        }
        Layout layout = contentText.getLayout();
        if (layout != null && layout.getEllipsisCount(0) > 0) {
            // Neither ellipsized nor moreText is reset, so a later shorter text keeps the "more"
            // state.
            ellipsized = true;
            moreText.setVisibility(VISIBLE);
        }
    }

    public String getText() {
        return text;
    }

    public void setOnExpandClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setText(String text) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[95] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(text, this, 761).isSupported) {
            return;
        }
        // Null or empty input is ignored, and the previous text stays shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // getText() returns this raw value. The displayed copy has line breaks and tabs turned
        // into spaces.
        this.text = text;

        // 换行符、制表符替换为空格
        text = text.replaceAll("[\\n\\t\\r]", " ");

        contentText.setText(text);
        // Posted so the check runs after contentText has laid out the new text.
        contentText.post(() -> checkEllipsis());
    }

    public void setDarkTheme(boolean isDarkTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[97] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isDarkTheme), this, 783).isSupported) {
            return;
        }
        if (isDarkTheme) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), contentText, moreText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), contentText, moreText);
        }
    }
}
