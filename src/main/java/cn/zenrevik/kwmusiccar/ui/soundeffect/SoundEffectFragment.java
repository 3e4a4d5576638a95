/*
 * Builds two single-choice lists, one of the car effects and one of the recommended SuperSound
 * items, and applies the tapped entry through the page's own AudioEffectManager. The row labels
 * are copied from the source lists in the same order, so a row position indexes straight into
 * carEffects or supers. After every apply, and once at start, markCurrent reads the effect in
 * force back from the audio effect control and sets the checks from that, not from the tap.
 */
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
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.statistics.SourceType;

/**
 * The sound effect page: the car effects and the SuperSound effects on offer, the one in force
 * checked. Tapping one applies it; a long press on a car effect opens its DSP settings.
 */
public class SoundEffectFragment extends BaseFragment {
    /**
     * One manager per fragment instance, shared by the tap handlers of both lists.
     */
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
        // Names are copied in list order, so row i shows carEffects.get(i).
        final List<AudioEffect> carEffects = ServiceLocator.getAudioEffect().getCarEffects();
        final List<String> carNames = new ArrayList<>();
        for (AudioEffect effect : carEffects) {
            carNames.add(effect.getName());
        }
        List<KwSuperSoundItem> superItems = ServiceLocator.getSuperSound().getRecommendList();
        // A null recommend list becomes an empty one, so the name loop, the adapter and
        // markCurrent all work with zero rows.
        final List<KwSuperSoundItem> supers = superItems == null ? new ArrayList<KwSuperSoundItem>() : superItems;
        ListView carList = view.findViewById(R.id.lv_car_effects);
        ListView superList = view.findViewById(R.id.lv_super_sound);
        // The single-choice row layout together with CHOICE_MODE_SINGLE shows a check mark, with
        // at most one checked row per list.
        carList.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_single_choice, carNames));
        carList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // After applying, both lists are re-marked, because choosing a car effect has to clear a
        // SuperSound check and the reverse.
        carList.setOnItemClickListener((parent, v, position, id) -> {
            effectManager.applyEffect(carEffects.get(position), true);
            markCurrent(carList, carEffects, superList, supers);
        });
        // A long press passes the effect's id under "curCarEffectId"; returning true consumes the
        // press so no tap, and so no apply, follows it.
        carList.setOnItemLongClickListener((parent, v, position, id) -> {
            Bundle args = new Bundle();
            args.putInt("curCarEffectId", carEffects.get(position).getId());
            Navigation.findNavController(v).navigate(R.id.carEffectSettingDetailFragment, args);
            return true;
        });
        final List<String> superNames = new ArrayList<>();
        // Same order as supers, so row i is supers.get(i).
        for (KwSuperSoundItem item : supers) {
            superNames.add(item.name);
        }
        superList.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_single_choice, superNames));
        superList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        superList.setOnItemClickListener((parent, v, position, id) -> {
            effectManager.applySuperSoundItem(supers.get(position), true);
            markCurrent(carList, carEffects, superList, supers);
        });
        // Sets the initial checks from the effect already in force when the page opens.
        markCurrent(carList, carEffects, superList, supers);
    }

    /**
     * Checks the row of the effect in force (the player's one effect), none in the other list; a
     * tap the effect did not take (SuperSound without car VIP) stays unchecked.
     */
    private static void markCurrent(ListView carList, List<AudioEffect> carEffects, ListView superList,
                                    List<KwSuperSoundItem> supers) {
        // If getCurrentEffect returns null, every instanceof test fails and all rows in both lists
        // are unchecked.
        IEffectBean current = ServiceLocator.getAudioEffectControl().getCurrentEffect();
        for (int i = 0; i < carEffects.size(); i++) {
            // Matching is by id: with a CarEffectBean of id 3 in force, only the car row whose
            // effect id is 3 is checked, and every SuperSound row is cleared below.
            carList.setItemChecked(i, current instanceof CarEffectBean && ((CarEffectBean) current).getId() == carEffects.get(i).getId());
        }
        for (int i = 0; i < supers.size(); i++) {
            // The same id match for SuperSound; when a car effect is in force, the instanceof test
            // fails for every row.
            superList.setItemChecked(i, current instanceof SuperSoundEffectBean && ((SuperSoundEffectBean) current).getId() == supers.get(i).id);
        }
    }
}
