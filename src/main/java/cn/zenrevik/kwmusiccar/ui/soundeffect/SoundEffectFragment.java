package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.AudioEffectManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.statistics.SourceType;

/**
 * The sound effect page: the car effects and the SuperSound effects on offer. Tapping one applies
 * it; a long press on a car effect opens its DSP settings.
 */
public class SoundEffectFragment extends BaseFragment {
    private final AudioEffectManager effectManager = new AudioEffectManager();

    public SoundEffectFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_sound_effect);
    }

    /**
     * Opens the page; the source type names where it was opened from, for the statistics.
     */
    public static void navigate(NavController controller, SourceType sourceType) {
        Bundle args = new Bundle();
        args.putSerializable("sourceType", sourceType);
        controller.navigate(R.id.soundEffectFragment, args);
    }

    public static void navigate(View view, SourceType sourceType) {
        navigate(Navigation.findNavController(view), sourceType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.text_title);
        if (title != null) {
            title.setText(R.string.sound_effect_setting);
        }
        View back = view.findViewById(R.id.tv_icon_back);
        if (back != null) {
            back.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        }
        final List<AudioEffect> carEffects = ServiceLocator.getAudioEffect().getCarEffects();
        final List<String> carNames = new ArrayList<>();
        for (AudioEffect effect : carEffects) {
            carNames.add(effect.getName());
        }
        ListView carList = view.findViewById(R.id.lv_car_effects);
        carList.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, carNames));
        carList.setOnItemClickListener((parent, v, position, id) ->
                effectManager.applyEffect(carEffects.get(position), true));
        carList.setOnItemLongClickListener((parent, v, position, id) -> {
            Bundle args = new Bundle();
            args.putInt("curCarEffectId", carEffects.get(position).getId());
            Navigation.findNavController(v).navigate(R.id.carEffectSettingDetailFragment, args);
            return true;
        });
        List<KwSuperSoundItem> superItems = ServiceLocator.getSuperSound().getRecommendList();
        final List<KwSuperSoundItem> supers = superItems == null ? new ArrayList<KwSuperSoundItem>() : superItems;
        final List<String> superNames = new ArrayList<>();
        for (KwSuperSoundItem item : supers) {
            superNames.add(item.name);
        }
        ListView superList = view.findViewById(R.id.lv_super_sound);
        superList.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, superNames));
        superList.setOnItemClickListener((parent, v, position, id) ->
                effectManager.applySuperSoundItem(supers.get(position), true));
    }
}
