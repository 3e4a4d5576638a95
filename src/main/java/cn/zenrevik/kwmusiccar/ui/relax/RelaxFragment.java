/*
 * Lists the server's sound scenes in a three-column grid and opens the tapped one in the sub page.
 * onViewCreated sets up the title, back button and grid, attaches the page to the
 * SoundScenePresenter as its view and asks for the scenes. The presenter answers through the
 * SoundSceneListener callbacks: onSoundScenes hands the list to the adapter and onLoadError shows
 * a toast with the error code.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SoundSceneListener;
import app.core.ToastUtils;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.SoundScenePresenter;
import cn.zenrevik.statistics.SourceType;

/**
 * The relax page: the sound scenes the server offers (SoundScenePresenter), in a grid. Tapping a
 * scene opens it in {@link RelaxSubFragment}, which plays its video and sound.
 */
public class RelaxFragment extends BaseMvpFragment<SoundSceneListener, SoundScenePresenter> implements SoundSceneListener {
    /**
     * A field of the fragment, so the same adapter and its data are reused when the view is
     * created again.
     */
    private final RelaxSceneAdapter adapter = new RelaxSceneAdapter();

    public RelaxFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_relax);
    }

    /**
     * Opens the page; the source type names where it was opened from, for the statistics.
     */
    public static void navigate(NavController controller, SourceType sourceType) {
        Bundle args = new Bundle();
        // The source type travels in the arguments under the key "sourceType".
        args.putSerializable("sourceType", sourceType);
        controller.navigate(R.id.relaxFragment, args);
    }

    public static void navigate(View view, SourceType sourceType) {
        navigate(Navigation.findNavController(view), sourceType);
    }

    @Override
    public SoundScenePresenter createPresenter() {
        return new SoundScenePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null checks let the page run when the inflated layout has no title or back view.
        TextView title = view.findViewById(R.id.text_title);
        if (title != null) {
            title.setText(R.string.top_relax);
        }
        View back = view.findViewById(R.id.tv_icon_back);
        if (back != null) {
            back.setOnClickListener(v -> Navigation.findNavController(v).navigateUp());
        }
        RecyclerView list = view.findViewById(R.id.rv_relax_scenes);
        // Three columns per row.
        list.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        list.setAdapter(adapter);
        // The scene is looked up by position when tapped; openScene ignores a null item.
        adapter.setOnItemClickListener((a, position) -> openScene(list, adapter.getItem(position)));
        // The view is attached before the request so the presenter has somewhere to deliver the
        // result.
        presenter.attachView(this);
        presenter.requestSoundScenes();
    }

    /** Opens a scene; its play and pause buttons show the player's icons. */
    private void openScene(View view, SoundSceneInfo scene) {
        // A null scene opens nothing.
        if (scene == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("soundSceneInfo", scene);
        // Order matters: the pause icon comes first, the play icon second.
        args.putIntArray("payPauseRids", new int[]{R.drawable.btn_pause, R.drawable.btn_play});
        Navigation.findNavController(view).navigate(R.id.relaxSubFragment, args);
    }

    @Override
    public void onSoundScenes(ApiResult<KwList<SoundSceneInfo>> result) {
        // getData may be null; the adapter then receives a null list.
        KwList<SoundSceneInfo> scenes = result.getData();
        adapter.setData(scenes == null ? null : scenes.getList());
    }

    /**
     * Nothing is shown while loading.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
        // The toast text is the page title, a colon and the numeric error code.
        ToastUtils.show(getString(R.string.top_relax) + ": " + errorCode);
    }
}
