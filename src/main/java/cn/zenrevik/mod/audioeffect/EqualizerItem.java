package cn.zenrevik.mod.audioeffect;

import java.io.Serializable;

/**
 * An equalizer setting handed to a player that supports one.
 */
public class EqualizerItem implements Serializable {
}
