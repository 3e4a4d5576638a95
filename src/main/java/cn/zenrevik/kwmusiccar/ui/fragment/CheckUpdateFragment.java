package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CheckUpdateFragment extends BaseFragment {
    /**
     * Counts taps on the version label since feedback was last opened.
     */
    private int clickCount;
    private TextView titleView;

    public CheckUpdateFragment() {
        this.clickCount = 0;
        setTopLayoutRes(R.layout.fragment_title_noaction);
        setContentLayoutRes(R.layout.fragment_check_update);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pendant is reset only when navigation has moved to another destination. Its sound
        // effect button is shown and its look goes back to following the deep theme. If this page is still
        // current, the state set in onViewCreated stays.
        MainActivity ac = MainActivity.getActiveActivity();
        if (ac != null) {
            if (ac.getCurrentDestinationId() != R.id.CheckUpdateFragment) {
                ac.setPendantSoundEffectVisible(true);
                ac.applyPendantTheme(SkinManager.getInstance().isDeepTheme());

            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The deep start image is used whatever the theme, with a separate variant for landscape.
        ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(ScreenUtils.isLandscape()?R.drawable.start_diagram_icon_deep_ver:R.drawable.start_diagram_icon_deep), getRootView());
        TextView tvBack = view.findViewById(R.id.tv_icon_back);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), tvBack);
        if (tvBack != null) {
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigation.findNavController(v).navigateUp();
                }
            });
        }
        TextView checkUpdate = view.findViewById(R.id.check_update);
        checkUpdate.setBackground(SkinManager.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        checkUpdate.setTextColor(SkinManager.getInstance().getColor(R.color.version_text_color));
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("版权所有：星河软件");


        TextView version = view.findViewById(R.id.version);
        version.setText("当前版本：6.4.0.1");
        TextView channel = view.findViewById(R.id.channel);
        channel.setText("远航车机修复破解版");
        TextView internalVersion = view.findViewById(R.id.internal_version);
        // The build label ends with the milliseconds obtained by parsing a fixed date.
        // SimpleDateFormat uses the device's default time zone, so the number shown differs
        // between zones. A parse failure is rethrown unchecked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time =0;
        try {
            time = sdf.parse("2023-09-04").getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        internalVersion.setText("内部版本：64010_" + time);
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a threshold of 7, the first seven taps raise the count from 0 to 7. The
                // eighth tap finds 7 >= 7, opens feedback and resets the count to 0, so every
                // eighth tap opens it.
                int count = 7;
                if (clickCount >= count) {
                    JumpUtils.openFeedback();
                    clickCount = 0;
                } else {
                    clickCount++;
                }
            }
        });


        titleView = view.findViewById(R.id.text_title);
        titleView.setText("关于我们");

        // Hides the pendant's sound effect button and gives it the deep look while this page is
        // visible. onDestroyView undoes this when leaving for another destination.
        MainActivity ac = MainActivity.getActiveActivity();
        if (ac != null) {
            ac.setPendantSoundEffectVisible(false);
            ac.applyPendantTheme(true);
        }

    }

}
