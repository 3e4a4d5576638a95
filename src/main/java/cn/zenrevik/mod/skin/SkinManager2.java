/*
 * Resolves colors, dimensions and drawables against an optionally loaded skin APK, falling back to
 * the app's own resources. installSkin builds a second Resources from the archive at a path and
 * records its package name. Each getter maps the app resource id to its entry name, looks that
 * name up in the skin package under the matching type, and returns the app value when no skin is
 * loaded or the lookup fails. useDefaultSkin drops the skin Resources so getters return app values
 * again. Every method first lets SwordProxy supply the result when its switch bit is set and the
 * proxy reports support.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Method;

public class SkinManager2 {
	private static final String TAG = "d";
	private String skinPackageName;
	private Context context;
	/**
	 * Null until installSkin succeeds, and null again after useDefaultSkin; every getter checks
	 * this to choose app-only lookup.
	 */
	private Resources skinResources;

	private Resources getSkinResources() {
		return skinResources;
	}

	/**
	 * Reads from context, so context must be set before this is called; getters fill it lazily
	 * from KwApp, and installSkin sets it from its argument.
	 */
	private Resources getAppResources() {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[701] >> 1 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 5610);
			if (proxy.isSupported) {
				return (Resources) proxy.result;
			}
		}
		return context.getResources();
	}

	// Returns true when package info can be read from the archive at the path
	public static boolean isValidSkin(Context context, String path) {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[699] >> 7 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{context, path},
					null, 5600);
			if (proxy.isSupported) {
				return (boolean) proxy.result;
			}
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		return info != null;
	}

	public int getColor(int key) {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[701] >> 4 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyOneArg(key, this, 5613);
			if (proxy.isSupported) {
				return (int) proxy.result;
			}
		}
		// The lazy fill is needed because getAppResources dereferences context, and a getter can
		// run before installSkin has ever stored one.
		if (context == null) {
			context = KwApp.getInstance2().getApplicationContext();
		}
		// The app color is read first so it can serve as the fallback when the skin has no
		// matching entry.
		int color = getAppResources().getColor(key);
		if (getSkinResources() == null) {
			return color;
		}
		String colorName = getAppResources().getResourceEntryName(key);
		// Matches by entry name, not by id: an app color named, say, title_text is looked up as
		// color/title_text in the skin package. getIdentifier gives 0 when the name is absent, so
		// the getColor below throws NotFoundException and the app color is returned.
		int resId = getSkinResources().getIdentifier(colorName, "color", skinPackageName);

		try {
			color = getSkinResources().getColor(resId);
		} catch (Resources.NotFoundException ignored) {
		}
		return color;
	}

	public int getDimension(int key) {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[705] >> 5 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyOneArg(key, this, 5646);
			if (proxy.isSupported) {
				return (int) proxy.result;
			}
		}
		if (context == null) {
			context = KwApp.getInstance2().getApplicationContext();
		}
		Resources skinRes = getSkinResources();
		Resources appRes = getAppResources();
		// A pixel offset truncates the scaled dimension to an int, so 10.5px becomes 10.
		int appDimen = appRes.getDimensionPixelOffset(key);
		if (skinRes == null) {
			return appDimen;
		}

		String dimenName = appRes.getResourceEntryName(key);
		int resId = skinRes.getIdentifier(dimenName, "dimen", skinPackageName);
		int skinDimen;
		// A name missing from the skin gives id 0, and the lookup throws, so the app dimension
		// stands in.
		try {
			skinDimen = skinRes.getDimensionPixelOffset(resId);
		} catch (NoSuchMethodError | Exception e) {
			skinDimen = appDimen;
		}
		return skinDimen;
	}

	public Drawable getDrawable(int key) {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[703] >> 6 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyOneArg(key, this, 5631);
			if (proxy.isSupported) {
				return (Drawable) proxy.result;
			}
		}
		if (context == null) {
			context = KwApp.getInstance2().getApplicationContext();
		}
		Resources skinRes = getSkinResources();
		Resources appRes = getAppResources();
		if (skinRes == null) {
			return appRes.getDrawable(key);
		}

		String drawableName = appRes.getResourceEntryName(key);
		int resId = skinRes.getIdentifier(drawableName, "drawable", skinPackageName);
		Drawable skinDraw;
		try {
			// From API 22 up, the two-argument form with a null theme is used; older devices use
			// the one-argument form.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				skinDraw = skinRes.getDrawable(resId);
			} else {
				skinDraw = skinRes.getDrawable(resId, null);
			}
			// A null skin drawable and a swallowed lookup failure both end in the app drawable
			// returned at the bottom.
			if (skinDraw != null) {
				return skinDraw;
			}
		} catch (NoSuchMethodError | Exception ignored) {
		} catch (Throwable e) {
			appRes.getDrawable(key);
			throw e;
		}
		return appRes.getDrawable(key);
	}

	/**
	 * Fails quietly. When the archive has no readable package info, or the reflective AssetManager
	 * setup throws, only a log line is written and any previously installed skin Resources stay in
	 * place. this.context is replaced in either case.
	 */
	public void installSkin(Context context, String skinPath) {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[697] >> 2 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{context, skinPath}, this, 5579);
			if (proxy.isSupported) {
				return;
			}
		}
		this.context = context;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = packageManager.getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
		if (info == null) {
			LogManager.info(TAG, "skin info is null,installSkin skin cancel");
			return;
		}
		LogManager.info(TAG, "installSkin: " + info.packageName);
		try {
			// load the skin APK's resources through the hidden addAssetPath method
			AssetManager assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, skinPath);
			Resources res = getAppResources();
			// The skin Resources reuse the app's display metrics and configuration, so density and
			// qualifiers resolve as they do for the app.
			skinResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
			// Set only after the Resources exist, so a failed install never pairs a new package
			// name with the old skin.
			skinPackageName = info.packageName;
		} catch (Exception ignored) {
			LogManager.info(TAG, "skin install fail");
		}
	}

	public void useDefaultSkin() {
		byte[] switches = SwordSwitches.switches1;
		if (switches != null && (switches[699] >> 3 & 1) > 0) {
			SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 5596);
			if (proxy.isSupported) {
				return;
			}
		}
		LogManager.info(TAG, "useDefaultSkinl");
		// skinPackageName is left as is; nothing reads it while skinResources is null.
		skinResources = null;
	}
}
