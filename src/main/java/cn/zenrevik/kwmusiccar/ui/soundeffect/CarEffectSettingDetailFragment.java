/*
 * Shows and edits the audio-effect parameters of one car effect through a set of SeekBars; the
 * effect is chosen by the curCarEffectId argument. onViewCreated reads that id, then initViews
 * binds the bars, sets their ranges and listeners, and calls refreshSeekBars. refreshSeekBars
 * fetches the effect's CarEffxParams from the CarEffectService and maps each value onto a bar,
 * some with an offset. When the user releases a bar, onStopTrackingTouch writes the reverse-mapped
 * value into that same currentParams object and pushes the whole object to the service. The reset
 * and preset buttons change the service's values first and then re-read them into the bars.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.Navigation;

import app.core.ServiceLocator;
import effectservice.CarEffectService;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import image.ImageUtils;

/**
 * The fragment is the listener for every bar, so a single onStopTrackingTouch handles all edits by
 * telling bars apart by view id.
 */
public class CarEffectSettingDetailFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    private TextView titleView;

    /**
     * Ten equalizer bands. Each bar spans 0..2400 and sits 1200 above the stored gain.
     */
    private SeekBar eqBand0;
    private SeekBar eqBand1;
    private SeekBar eqBand2;
    private SeekBar eqBand3;
    private SeekBar eqBand4;
    private SeekBar eqBand5;
    private SeekBar eqBand6;
    private SeekBar eqBand7;
    private SeekBar eqBand8;
    private SeekBar eqBand9;

    /**
     * Speaker settings map one to one onto bars of 0..100.
     */
    private SeekBar speakerCountBar;
    private SeekBar lFreqSpkCompBar;
    private SeekBar hFreqSpkCompBar;

    /**
     * Bass and clarity map directly; surround and image enhance are shown 100 lower than stored.
     */
    private SeekBar bassGainBar;
    private SeekBar clarityBar;
    private SeekBar surroundBar;
    private SeekBar imageEnhanceBar;
    private SeekBar rearVolumeBar;

    /**
     * Stays 0 when the argument is absent: Bundle.getInt returns 0 for a missing key, and with no
     * arguments the field keeps its default.
     */
    private int curEffectId;

    private CarEffxParams currentParams; // 当前选中的音效的参数

    public CarEffectSettingDetailFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_car_effect_setting_detail);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[557] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4462).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The id must be read before initViews, because the refreshSeekBars call inside it fetches
        // parameters for curEffectId.
        if (getArguments() != null) {
            curEffectId = getArguments().getInt("curCarEffectId");
        }
        initViews(view);
    }

    /**
     * Shared by the back icon and the save button; clicks from any other id do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[550] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 4406).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.tv_icon_back) {
                Navigation.findNavController(v).navigateUp();
            } else if (id == R.id.btn_save) {
                save();
            }
        }
    };

    private void save() {

    }

    private void initViews(View view) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[558] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 4466).isSupported) {
            return;
        }

        // Background and colors come from the SkinManager so this screen follows the active skin.
        view.setBackground(SkinManager.getInstance().getDrawable(R.drawable.skin_bg));

        // Hides the search, relax and home icons of the shared title bar on this screen.
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_search));
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_top_relax));
        ImageUtils.makeInvisible(view.findViewById(R.id.iv_top_home));
        TextView backIconView = view.findViewById(R.id.tv_icon_back);
        backIconView.setTextColor(SkinManager.getInstance().getColor(R.color.top_back_icon_color));
        backIconView.setOnClickListener(clickListener);

        // 标题
        titleView = view.findViewById(R.id.text_title);
        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.sound_effect_tab_selected));
        titleView.setText(getString(R.string.sound_effect_setting));

        // EQ
        eqBand0 = view.findViewById(R.id.eq0);
        eqBand1 = view.findViewById(R.id.eq1);
        eqBand2 = view.findViewById(R.id.eq2);
        eqBand3 = view.findViewById(R.id.eq3);
        eqBand4 = view.findViewById(R.id.eq4);
        eqBand5 = view.findViewById(R.id.eq5);
        eqBand6 = view.findViewById(R.id.eq6);
        eqBand7 = view.findViewById(R.id.eq7);
        eqBand8 = view.findViewById(R.id.eq8);
        eqBand9 = view.findViewById(R.id.eq9);
        // A max of 2400 with the 1200 offset allows stored gains from -1200 to 1200; for example,
        // a gain of -300 shows as progress 900.
        eqBand0.setMax(2400);
        eqBand1.setMax(2400);
        eqBand2.setMax(2400);
        eqBand3.setMax(2400);
        eqBand4.setMax(2400);
        eqBand5.setMax(2400);
        eqBand6.setMax(2400);
        eqBand7.setMax(2400);
        eqBand8.setMax(2400);
        eqBand9.setMax(2400);

        // 扬声器
        speakerCountBar = view.findViewById(R.id.nSpeakerCount);
        speakerCountBar.setMax(100);
        lFreqSpkCompBar = view.findViewById(R.id.nLFreqSpkCompMode);
        lFreqSpkCompBar.setMax(100);
        hFreqSpkCompBar = view.findViewById(R.id.nHFreqSpkCompMode);
        hFreqSpkCompBar.setMax(100);

        // 参数
        bassGainBar = view.findViewById(R.id.nBassGain);
        // Bass gain spans 0..600 and clarity 0..200, with no offset.
        bassGainBar.setMax(600);
        clarityBar = view.findViewById(R.id.nClarity);
        clarityBar.setMax(200);
        // These two bars span 0..100 but stand for stored values 100..200, because of the offset
        // applied in refreshSeekBars.
        surroundBar = view.findViewById(R.id.n360Surround);
        surroundBar.setMax(100);
        imageEnhanceBar = view.findViewById(R.id.nImageEnhance);
        imageEnhanceBar.setMax(100);
        rearVolumeBar = view.findViewById(R.id.nRearvolume);
        rearVolumeBar.setMax(100);

        // Setting progress in code only reaches onProgressChanged, which does nothing, so loading
        // values into the bars never writes them back to the service.
        eqBand0.setOnSeekBarChangeListener(this);
        eqBand1.setOnSeekBarChangeListener(this);
        eqBand2.setOnSeekBarChangeListener(this);
        eqBand3.setOnSeekBarChangeListener(this);
        eqBand4.setOnSeekBarChangeListener(this);
        eqBand5.setOnSeekBarChangeListener(this);
        eqBand6.setOnSeekBarChangeListener(this);
        eqBand7.setOnSeekBarChangeListener(this);
        eqBand8.setOnSeekBarChangeListener(this);
        eqBand9.setOnSeekBarChangeListener(this);

        speakerCountBar.setOnSeekBarChangeListener(this);
        lFreqSpkCompBar.setOnSeekBarChangeListener(this);
        hFreqSpkCompBar.setOnSeekBarChangeListener(this);

        bassGainBar.setOnSeekBarChangeListener(this);
        clarityBar.setOnSeekBarChangeListener(this);
        surroundBar.setOnSeekBarChangeListener(this);
        imageEnhanceBar.setOnSeekBarChangeListener(this);
        rearVolumeBar.setOnSeekBarChangeListener(this);

        // 重置、预设、保存
        refreshSeekBars();
        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[547] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 4384).isSupported) {
                    return;
                }
                // A newly constructed CarEffxParams replaces the effect's stored values. The bars
                // are then re-read from the service, not from this local object.
                CarEffxParams params = new CarEffxParams();
                CarEffectService service = (CarEffectService) ServiceLocator.getAudioEffect();
                service.setEffectParams(curEffectId, params);
                refreshSeekBars();
            }
        });
        view.findViewById(R.id.btn_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[548] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 4386).isSupported) {
                    return;
                }
                CarEffectService service = (CarEffectService) ServiceLocator.getAudioEffect();
                // The preset is applied through the service using the hosting activity, then the
                // bars re-read the effect's values to show it.
                service.applyPreset(getActivity(), curEffectId);
                refreshSeekBars();
            }
        });
        // The save button goes through the same shared listener as the back icon.
        view.findViewById(R.id.btn_save).setOnClickListener(clickListener);

    }

    private void refreshSeekBars() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[565] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4524).isSupported) {
            return;
        }

        CarEffectService service = (CarEffectService) ServiceLocator.getAudioEffect();
        // Each refresh replaces currentParams with the service's object. Later edits change this
        // object in place and send it back whole.
        currentParams = service.getEffectParams(curEffectId);
        if (currentParams != null) {
            // The +1200 shift turns a signed gain into bar progress. A SeekBar clamps progress to
            // its range, so a gain outside -1200..1200 shows at the nearest end.
            eqBand0.setProgress(currentParams.nEQBandsGain[0] + 1200);
            eqBand1.setProgress(currentParams.nEQBandsGain[1] + 1200);
            eqBand2.setProgress(currentParams.nEQBandsGain[2] + 1200);
            eqBand3.setProgress(currentParams.nEQBandsGain[3] + 1200);
            eqBand4.setProgress(currentParams.nEQBandsGain[4] + 1200);
            eqBand5.setProgress(currentParams.nEQBandsGain[5] + 1200);
            eqBand6.setProgress(currentParams.nEQBandsGain[6] + 1200);
            eqBand7.setProgress(currentParams.nEQBandsGain[7] + 1200);
            eqBand8.setProgress(currentParams.nEQBandsGain[8] + 1200);
            eqBand9.setProgress(currentParams.nEQBandsGain[9] + 1200);

            speakerCountBar.setProgress(currentParams.nSpeakerCount);
            lFreqSpkCompBar.setProgress(currentParams.nLFreqSpkCompMode);
            hFreqSpkCompBar.setProgress(currentParams.nHFreqSpkCompMode);

            bassGainBar.setProgress(currentParams.nBassGain);
            clarityBar.setProgress(currentParams.nClarity);
            // Subtracting 100 maps stored values 100..200 onto the 0..100 bar; for example, a
            // stored 150 shows as 50.
            surroundBar.setProgress(currentParams.n360Surround - 100);
            imageEnhanceBar.setProgress(currentParams.nImageEnhance - 100);
            rearVolumeBar.setProgress(currentParams.nRearvolume);
        } else {
            // Without parameters, the bars keep their previous positions and edits are dropped,
            // because onStopTrackingTouch returns while currentParams is null.
            Log.d("kuwolog", "kuwolog currentParam null curCarEffectId:" + curEffectId);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Writes only when a drag ends, so one release sends one update instead of one per progress
     * step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[584] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(seekBar, this, 4680).isSupported) {
            return;
        }

        // No fetched parameters means there is nothing to edit, so the release is ignored.
        if (currentParams == null) {
            return;
        }

        switch (seekBar.getId()) {
            case R.id.eq0:
                // Reverses the +1200 display offset; for example, progress 1500 stores a gain of
                // 300, and progress 0 stores -1200.
                currentParams.nEQBandsGain[0] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq1:
                currentParams.nEQBandsGain[1] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq2:
                currentParams.nEQBandsGain[2] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq3:
                currentParams.nEQBandsGain[3] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq4:
                currentParams.nEQBandsGain[4] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq5:
                currentParams.nEQBandsGain[5] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq6:
                currentParams.nEQBandsGain[6] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq7:
                currentParams.nEQBandsGain[7] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq8:
                currentParams.nEQBandsGain[8] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq9:
                currentParams.nEQBandsGain[9] = seekBar.getProgress() - 1200;
                break;

            // Speaker settings are stored exactly as the bar's progress.
            case R.id.nSpeakerCount:
                currentParams.nSpeakerCount = seekBar.getProgress();
                break;
            case R.id.nLFreqSpkCompMode:
                currentParams.nLFreqSpkCompMode = seekBar.getProgress();
                break;
            case R.id.nHFreqSpkCompMode:
                currentParams.nHFreqSpkCompMode = seekBar.getProgress();
                break;

            case R.id.nBassGain:
                currentParams.nBassGain = seekBar.getProgress();
                break;
            case R.id.nClarity:
                currentParams.nClarity = seekBar.getProgress();
                break;
            case R.id.n360Surround:
                // Adds back the 100 removed in refreshSeekBars; for example, progress 50 stores
                // 150.
                currentParams.n360Surround = seekBar.getProgress() + 100;
                break;
            case R.id.nImageEnhance:
                currentParams.nImageEnhance = seekBar.getProgress() + 100;
                break;
            case R.id.nRearvolume:
                currentParams.nRearvolume = seekBar.getProgress();
                break;
        }

        // The whole parameter object is sent for curEffectId. Every field therefore carries the
        // value last read from the service or last edited here, not only the one that changed.
        CarEffectService service = (CarEffectService) ServiceLocator.getAudioEffect();
        service.setEffectParams(curEffectId, currentParams);

    }

}
