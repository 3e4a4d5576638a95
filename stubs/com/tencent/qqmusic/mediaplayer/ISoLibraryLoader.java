/*
 * Stand-in for the Tencent media player SDK (com.tencent.qqmusic.mediaplayer), which no registry
 * serves: how the SDK finds and loads its native decoders.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Finds and loads a native library by name.
 */
public interface ISoLibraryLoader {
    String findLibPath(String libName);

    boolean load(String libName);
}
