/*
 * Connects a SpectrumView in the given root view to the player. It builds a SpectrumConfig with a
 * style id, loads the current track's album art as a circle-cropped bitmap, and feeds bitmaps and
 * transformed FFT data to the view. The style id is static: it is read from ConfigStore once at
 * class load and written back by setSpectrumId. When the renderer reports it is ready, the latest
 * album bitmap is submitted and rendering starts. onPause, onPlay and release map the host
 * lifecycle onto the view's rendering calls.
 */
package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServiceLocator;
import app.image.CircleCropTransformation;
import app.image.ImageLoader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;

public class SpectrumUtils {
    private SpectrumView spectrumView;
    private View rootView;
    /**
     * Created on the first initView call and reused by later calls, so a re-init only changes the
     * style id on the same config object.
     */
    private SpectrumConfig drawTask;

    private static String spectrumId;
    /**
     * Holds the latest album bitmap so startSpectrum can submit it again when the renderer becomes
     * ready; it stays null until an image arrives.
     */
    private Bitmap albumBitmap;
    private static int displayMode;
    /**
     * Rid of the track whose image updateAlbumImage last accepted; 0 means none yet, and only
     * updateAlbumImage assigns it.
     */
    private long currentRid;

    static {
        // The stored value is read once per process, and the default applies only when nothing is
        // stored under the key.
        spectrumId = ConfigStore.getString("appconfig", "key_spectrum_id", "pdfmdx0");
    }
    /**
     * Shared by both load paths: decode at 500x500 in ARGB_8888, crop to a circle, and show the
     * default drawable while loading and on error.
     */
    private static final KwRequestOptions requestOptions = ImageLoader.defaultOptions()
            .setOverrideSize(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setErrorId(R.drawable.music_default_big_deep)
            .setPlaceholderId(R.drawable.music_default_big_deep)
            .setTransform(new CircleCropTransformation(KwApp.getInstance2()));

    /**
     * initView runs immediately, so rootView must already contain the spectrum view when this is
     * constructed.
     */
    public SpectrumUtils(View rootView) {
        this.rootView = rootView;
        initView();
    }

    public static String getSpectrumId() {
        return spectrumId;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    /**
     * Runs from the renderer's onReady callback; albumBitmap may still be null if no image has
     * loaded before the renderer is ready.
     */
    private void startSpectrum(SpectrumController controller) {
        LogManager.info("SpectrumUtils", "onPrepared");
        controller.submitBitmap(albumBitmap, false);
        controller.start();
    }

    /**
     * Only the static value and the stored setting change here; a running view keeps its old style
     * until initView runs again.
     */
    public  static void setSpectrumId(String id) {
        spectrumId = id;
        ConfigStore.setString("appconfig", "key_spectrum_id", id, false);
    }

    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void onPause() {
        LogManager.info("SpectrumUtils", "onPause");
        if (spectrumView != null) {
            spectrumView.pauseRendering();
        }
    }

    public void onPlay() {
        LogManager.info("SpectrumUtils", "onPlay");
        if (spectrumView != null) {
            spectrumView.resumeRendering();
        }
    }

    public void initView() {
        spectrumView = rootView.findViewById(R.id.disk_cover_delegate_spectrum);
        // Registering even an empty click listener makes the view clickable, so the view handles
        // taps itself.
        spectrumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        spectrumView.setListener(new SpectrumRenderer.FrameListener() {
            @Override
            public void onReady(SpectrumController controller) {
                startSpectrum(controller);
            }
        });

        if (drawTask == null) {
            drawTask = new SpectrumConfig();
        }
        // An empty stored id falls back to a fixed style id.
        if (StringUtils2.isEmpty(spectrumId)) {
            drawTask.setStyleId("pdfmdx14");
        } else {
            drawTask.setStyleId(spectrumId);
        }
        drawTask.setBandCount(R.drawable.music_loacl_bg);

        // The image request is asynchronous, so its bitmap usually reaches the view after
        // setConfig below.
        loadAlbumImage();
        if (spectrumView != null) {
            spectrumView.setConfig(drawTask);
        }
    }

    public void release() {
        LogManager.info("SpectrumUtils", "release");
        if(spectrumView != null) {
            spectrumView.releaseRenderer();
            spectrumView.destroy();
        }
    }

    /**
     * Requests art only when there is a current track and its rid differs from currentRid, or when
     * no rid is recorded. An empty URL loads the bundled drawable instead. Both callbacks store
     * the result and push it to the view.
     */
    public void loadAlbumImage() {
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        // The album picture of the current track.
        String url = music != null ? music.imageUrl : null;
        // Example: with currentRid 0 any track loads; with currentRid 42 and music.rid 42 nothing
        // is requested.
        if (music != null && (currentRid == 0 || music.rid != currentRid)) {
            if (StringUtils2.isEmpty(url)) {
                ImageLoader.managerForView(rootView)
                        .asBitmap()
                        .apply(requestOptions)
                        .loadResource(R.drawable.music_loacl_bg)
                        .into(new SimpleResourceTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap> transition) {
                                albumBitmap = resource;
                                spectrumView.submitBitmap(albumBitmap, false);

                            }
                        });
            } else {
                ImageLoader.managerForView(rootView)
                        .asBitmap()
                        .apply(requestOptions)
                        .loadUrl(url)
                        .into(new SimpleResourceTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap> transition) {
                                albumBitmap = resource;
                                spectrumView.submitBitmap(albumBitmap, false);

                            }
                        });
            }
        }
    }

    /**
     * Accepts the bitmap only on a track change and records the rid. Example: a first call for rid
     * 7 is applied, and later calls while rid 7 is playing are ignored.
     */
    public void updateAlbumImage(Bitmap bitmap) {
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        LogManager.info("SpectrumUtils", "updateAlbumImage 1  curRid:" + currentRid + "  music.rid:" + (music != null ? music.rid : 0L) + " bitmap:" + bitmap);
        if (music != null && (currentRid == 0 || music.rid != currentRid)) {
            currentRid = music.rid;
            albumBitmap = bitmap;
            spectrumView.submitBitmap(bitmap, false);
        }
    }

    public void updateSpectrumData(double[] previousFftData, double[] fftData) {
        double[] old3D = null;
        // The current frame is preferred and the previous frame is the fallback; if both are null,
        // null is passed to the view.
        if (fftData != null) {
             old3D = ParticleLayout.transform(fftData);
        } else if (previousFftData != null){
            old3D = ParticleLayout.transform(previousFftData);
        }
        spectrumView.setSpectrumData(old3D);
        // The scale is read after the transform above, so it reflects the frame just processed.
        spectrumView.setScale(ParticleLayout.getScale());
    }

}
