/*
 * Builds car-brand data for audio-effect screens: it reads a brand and series list and a JSON file
 * from app assets, matches the audio effects returned by ServiceLocator to series by name, and
 * builds asset URLs for brand logos that are handed to ImageLoader. loadCarBrands drives the main
 * path, creating a CarSeries for each listed name and calling attachEffectsToSeries so that each
 * series holds only the effects whose car name equals its series name. All methods are static and
 * the class keeps no fields. Every method opens with the same guard: when a given bit of
 * SwordSwitches.switches1 is set and SwordProxy reports the call as supported, the proxy's result
 * is returned instead of running the body.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.core.ServiceLocator;
import app.image.ImageLoader;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarSeries;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 品牌帮助类
 */
public class CarBrandHelper {
    /**
     * loadBrand logo icon
     */
    public static void loadBrandLogo(ImageView iv, Fragment fragment, Context context, String modelName) {
        // The guard reads bit 5 of byte 103 (shift right by 5, mask with 1); only when that bit is
        // 1 and the proxy reports support does the method return early without loading anything.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[103] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{iv, fragment, context, modelName}, null, 830).isSupported) {
            return;
        }
        // A fragment-scoped loader is used when a fragment is given, otherwise a context-scoped
        // one; getBrandLogoUrl receives the context in both branches.
        if (fragment != null) {
            ImageLoader.managerForFragment(fragment)
                    .load(getBrandLogoUrl(context, modelName))
                    .into(iv);
        } else {
            ImageLoader.managerForContext(context)
                    .load(getBrandLogoUrl(context, modelName))
                    .into(iv);
        }
    }


    /**
     * 获取series下音效的名称集合
     */
    public static List<String> getEffectNames(CarSeries series) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[98] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(series, null, 790);
            if (proxyResult.isSupported) {
                return (List<String>) proxyResult.result;
            }
        }
        // A null series, a null effect list, null effects and effects with null names are all
        // skipped, so the result is an empty list rather than null and callers can iterate it
        // directly.
        List<String> names = new ArrayList<>();
        if (series != null && series.getEffects() != null) {
            for (AudioEffect effect : series.getEffects()) {
                if (effect != null && effect.getName() != null) {
                    names.add(effect.getName());
                }

            }
        }
        return names;
    }

    /**
     * 转成asset地址
     */
    private static String toAssetUrl(String filename) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[102] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(filename, null, 817);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Only prefixes the Android asset URL scheme; no check is made that the file exists.
        return "file:///android_asset/" + filename;
    }

    /**
     * 读取品牌JSON
     */
    public static String readBrandJson(Context ctx) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[107] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(ctx, null, 857);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Any failure to open or read the asset is caught and printed, leaving the result at its
        // initial empty value, so callers cannot tell a missing file from an empty one.
        String Result = "";
        try (InputStream is = ctx.getResources().getAssets().open("car_effect/carbrand_hot.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1, then decodes the whole byte array
            // once as UTF-8, so a multi-byte character is never split across chunk boundaries.
            while ((length = is.read(buffer)) != -1) {/* 读取数据 */
                out.write(buffer, 0, length);
            }
            Result = new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }


    /**
     * 获取品牌logo地址
     */
    private static String getBrandLogoUrl(Context context, String modelName) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[102] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{context, modelName}, null, 820);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String url = "car_effect/car_brand_logo" + File.separator + modelName + ".png";
        return toAssetUrl(url);
    }

    /**
     * 通过名称找到车型
     */
    public static AudioEffect findEffectByName(String carName) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[108] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(carName, null, 866);
            if (proxyResult.isSupported) {
                return (AudioEffect) proxyResult.result;
            }
        }
        // Null or empty names return null before the effect list is fetched; both early exits log
        // under the same tag.
        if (TextUtils.isEmpty(carName)) {
            LogFacade.info("carefffect", "modle name is null");
            return null;
        }
        List<AudioEffect> effects = ServiceLocator.getAudioEffect().getCarEffects();
        if (effects == null || effects.isEmpty()) {
            LogFacade.info("carefffect", "CarEffect list null");
            return null;
        }

        // The match is exact and case-sensitive, and the first effect with that name wins if names
        // repeat; no match returns null.
        for (AudioEffect effect : effects) {
            if (effect != null && carName.equals(effect.getName())) {
                return effect;
            }
        }
        return null;
    }


    /**
     * 绑定车型
     */
    public static void attachEffectsToSeries(List<AudioEffect> effects, CarSeries series) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[114] >> 5) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{effects, series}, null, 918).isSupported) {
            return;
        }
        // A null series is ignored. Otherwise its previous effects are always replaced, with an
        // empty list when nothing matches or when the series name is null.
        if (series != null) {
            List<AudioEffect> carEffects = new ArrayList<>();
            for (AudioEffect effect : effects) {
                if (effect != null
                        && series.getSeriesName() != null
                        && series.getSeriesName().equals(effect.getCarName())) {
                    carEffects.add(effect);
                }
            }
            series.setEffects(carEffects);
        }
    }


    /**
     * 加载品牌
     */
    public static List<CarBrand> loadCarBrands(Context context) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[111] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(context, null, 891);
            if (proxyResult.isSupported) {
                return (List<CarBrand>) proxyResult.result;
            }
        }
        List<CarBrand> list = new ArrayList<>();
        List<AudioEffect> effects = ServiceLocator.getAudioEffect().getCarEffects();
        // Unlike read failures, which still return a possibly empty list, an absent or empty
        // effect list returns null, so callers must check for both.
        if (effects == null || effects.isEmpty()) return null;

        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            inputStream = context.getResources().getAssets().open("car_effect/" + "car_brand.txt");
            reader = new InputStreamReader(inputStream);
            br = new BufferedReader(reader);
            String line = null;
            while ((line = br.readLine()) != null) {
                CarBrand brand = null;
                if (!TextUtils.isEmpty(line)) {
                    // Each line is expected as a brand name, a pipe, then semicolon-separated
                    // series names; e.g. "A|x;y" yields brand A with series x and y, each already
                    // filled with its matching effects. Lines with no pipe or more than one pipe
                    // split into a length other than 2 and are skipped.
                    String[] array = line.split("\\|");
                    if (array.length == 2) {
                        brand = new CarBrand();
                        brand.setName(array[0]);

                        // An empty segment, as in "A|x;;y", still creates a series whose name is
                        // empty.
                        List<String> modelList = new ArrayList<>(Arrays.asList(array[1].split(";")));
                        List<CarSeries> models = new ArrayList<>();
                        for (String name : modelList) {
                            CarSeries series = new CarSeries();
                            series.setBrandName(array[0]);
                            series.setDisplayName(name);
                            series.setSeriesName(name);
                            attachEffectsToSeries(effects, series);
                            models.add(series);
                        }
                        brand.setSeriesList(models);
                    }
                }

                if (brand != null) {
                    list.add(brand);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Readers are closed outermost first; an IOException while reading still falls through to
        // here, so brands built before the error are returned.
        try {
            if (br != null) {
                br.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
