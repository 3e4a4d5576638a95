/*
 * Stand-in for the SuperSound SDK (com.tencent.qqmusic.supersound), which no registry serves. The
 * real class binds the native SuperSound3 engine, whose code is not in the tree; this plain
 * stand-in keeps each instance's effects and passes PCM through unchanged. Its recommend list is
 * empty, since the catalogue ships with the native engine's resources.
 */
package com.tencent.qqmusic.supersound;

import java.util.HashMap;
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

    public static SSRecommendItem[] supersound_get_recommend_item_list() {
        return new SSRecommendItem[0];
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
