package cn.zenrevik.mod.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Calendar;

import app.listener.EnterListener;
import app.message.MessageManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.imageloader.glide.SkinResourceId;
import event.EventType;

/**
 * The app's skin: the dark ("deep") or light ("shallow") look, chosen by the user or by the clock
 * (auto: dark from 18:00 to 05:59). The many names callers use for the dark test (isDeepSkin,
 * isDeepTheme, isDeepMode, isDeep, isNightMode, isDarkMode...) all ask the same question.
 * Colours, drawables and dimensions resolve through {@link SkinManager2}, which prefers an
 * installed skin package and falls back to the app's own resources.
 */
public class SkinManager {
    /** -1 auto by the clock, 0 light, 1 dark. */
    public static int currentSkin = -1;

    private static final String CONFIG_SECTION = "appconfig";
    private static final String KEY_SKIN = "key_skin_type";

    private static SkinManager instance;

    private final SkinManager2 resources = new SkinManager2();
    private SkinPack currentPack;
    /** The dark state of the auto skin, fixed when it was chosen. */
    private boolean autoNight = isNightHour();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /** Reads the saved choice; the first start takes the auto skin. */
    public void init(Context context) {
        currentSkin = ConfigStore.getInt(CONFIG_SECTION, KEY_SKIN, -1);
        autoNight = isNightHour();
    }

    public void release() {
        resources.useDefaultSkin();
        currentPack = null;
    }

    /**
     * Switches the look. A fixed choice (manual) is stored as light or dark; otherwise the skin
     * follows the clock and {@code deep} is the clock's answer now. Every page (BaseFragment's
     * onSkinChanged) and the play bar take the new look from the ENTER notice.
     */
    public void changeSkin(boolean deep, boolean manual) {
        if (manual) {
            currentSkin = deep ? 1 : 0;
        } else {
            currentSkin = -1;
            autoNight = deep;
        }
        ConfigStore.setInt(CONFIG_SECTION, KEY_SKIN, currentSkin, false);
        final boolean deepNow = isDeepSkin();
        MessageManager.getInstance().send(EventType.ENTER, new MessageManager.MessageTask<EnterListener>() {
            @Override
            public void handle() {
                current.onSkinChanged(deepNow);
            }
        });
    }

    public boolean isDeepSkin() {
        return currentSkin == 1 || (currentSkin == -1 && autoNight);
    }

    public boolean isDeepTheme() {
        return isDeepSkin();
    }

    public boolean isDeepMode() {
        return isDeepSkin();
    }

    public boolean isDeep() {
        return isDeepSkin();
    }

    public boolean isNightMode() {
        return isDeepSkin();
    }

    public boolean isNightSkin() {
        return isDeepSkin();
    }

    public boolean isDarkMode() {
        return isDeepSkin();
    }

    public boolean isDarkTheme() {
        return isDeepSkin();
    }

    public boolean isDarkSkin() {
        return isDeepSkin();
    }

    public int getColor(int colorId) {
        return resources.getColor(colorId);
    }

    public int getSkinColor(int colorId) {
        return getColor(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return resources.getDrawable(drawableId);
    }

    public int getDimenPx(int dimenId) {
        return resources.getDimension(dimenId);
    }

    /** A Glide model for a drawable of the skin now in force (loaded by SkinDrawableFetcher). */
    public SkinResourceId getSkinResource(int drawableId) {
        return new SkinResourceId(drawableId, currentPack);
    }

    public SkinResourceId getSkinDrawable(int drawableId) {
        return getSkinResource(drawableId);
    }

    /** The installed skin package, or null while the app's own resources serve. */
    public SkinPack getCurrentPack() {
        return currentPack;
    }

    public SkinPack getSkinPack() {
        return currentPack;
    }

    private static boolean isNightHour() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 6 || hour >= 18;
    }
}
