/*
 * Stand-in for the SuperSound SDK (com.tencent.qqmusic.supersound), which no registry serves. The
 * real class binds the native SuperSound3 engine, whose code is not in the tree; this plain
 * stand-in keeps each instance's effects and passes PCM through unchanged. Its recommend list comes
 * from the resource folder the app gives it (recommend.txt, one "id|type|name|description" a line),
 * which the app unpacks from its asset superSoundV3.zip.
 */
package com.tencent.qqmusic.supersound;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine entry points: instances, effects on them, and PCM processing.
 */
public class SuperSoundJni {
    private static final Map<Long, Instance> INSTANCES = new HashMap<>();
    private static long nextHandle = 1;
    private static boolean initialised;
    private static String resourcePath;
    private static String cachePath;

    private static class Instance {
        final Map<Integer, Integer> effects = new HashMap<>();
        short[] pending = new short[0];
    }

    public static void supersound_register_func() {
        log("register functions");
    }

    public static void supersound_init_path(String resPath, String tmpPath) {
        resourcePath = resPath;
        cachePath = tmpPath;
    }

    public static int supersound_init() {
        initialised = true;
        return 0;
    }

    /**
     * The effects listed in the resource folder's recommend.txt; none before init or without it.
     */
    public static SSRecommendItem[] supersound_get_recommend_item_list() {
        List<SSRecommendItem> items = new ArrayList<>();
        File file = new File(resourcePath == null ? "" : resourcePath, "recommend.txt");
        if (!initialised || !file.isFile()) {
            return new SSRecommendItem[0];
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (f.length < 4) {
                    continue;
                }
                SSRecommendItem item = new SSRecommendItem();
                item.id = Integer.parseInt(f[0].trim());
                item.type = Integer.parseInt(f[1].trim());
                item.name = f[2];
                item.description = f[3];
                items.add(item);
            }
        } catch (IOException | NumberFormatException e) {
            log("recommend list unreadable: " + e);
        }
        return items.toArray(new SSRecommendItem[0]);
    }

    public static synchronized long supersound_create_inst(int sampleRate, int channels) {
        if (sampleRate <= 0 || channels <= 0) {
            return 0;
        }
        long handle = nextHandle++;
        INSTANCES.put(handle, new Instance());
        return handle;
    }

    public static synchronized int supersound_destory_inst(long handle) {
        return INSTANCES.remove(handle) != null ? 0 : -1;
    }

    public static synchronized int supersound_set_effect(long handle, int type, int id) {
        Instance inst = INSTANCES.get(handle);
        if (inst == null) {
            return -1;
        }
        inst.effects.put(type, id);
        return 0;
    }

    public static synchronized int supersound_remove_effect(long handle, int type) {
        Instance inst = INSTANCES.get(handle);
        if (inst == null) {
            return -1;
        }
        inst.effects.remove(type);
        return 0;
    }

    /**
     * Commits the effect changes; notifies the effect callback once per active effect.
     */
    public static synchronized int supersound_effect_modify_complete(long handle) {
        Instance inst = INSTANCES.get(handle);
        if (inst == null) {
            return -1;
        }
        SuperSoundConfigure.SetEffectCallback cb = SuperSoundConfigure.effectCallback;
        if (cb != null) {
            for (Map.Entry<Integer, Integer> e : inst.effects.entrySet()) {
                cb.onSetEffectCallback(e.getKey(), e.getValue(), 0);
            }
        }
        return 0;
    }

    /**
     * Takes in size samples; out[0] receives how many samples process_out will give.
     */
    public static synchronized int supersound_process_in(long handle, short[] in, int size, int[] out) {
        Instance inst = INSTANCES.get(handle);
        if (inst == null || in == null || size < 0 || size > in.length) {
            return -1;
        }
        short[] all = new short[inst.pending.length + size];
        System.arraycopy(inst.pending, 0, all, 0, inst.pending.length);
        System.arraycopy(in, 0, all, inst.pending.length, size);
        inst.pending = all;
        out[0] = all.length;
        return 0;
    }

    /**
     * Gives up to size processed samples into out; outSize[0] receives the count.
     */
    public static synchronized int supersound_process_out(long handle, short[] out, int size, int[] outSize) {
        Instance inst = INSTANCES.get(handle);
        if (inst == null || out == null) {
            return -1;
        }
        int n = Math.min(Math.min(size, out.length), inst.pending.length);
        System.arraycopy(inst.pending, 0, out, 0, n);
        short[] rest = new short[inst.pending.length - n];
        System.arraycopy(inst.pending, n, rest, 0, rest.length);
        inst.pending = rest;
        outSize[0] = n;
        return 0;
    }

    private static void log(String msg) {
        SuperSoundConfigure.SuperSoundLog l = SuperSoundConfigure.log;
        if (l != null) {
            l.SuperSoundInfoLog(msg);
        }
    }
}
