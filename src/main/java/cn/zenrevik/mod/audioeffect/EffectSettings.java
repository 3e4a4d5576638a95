package cn.zenrevik.mod.audioeffect;

/**
 * The effect values a play manager last applied to its player.
 */
public class EffectSettings {
    public int bass;
    public int treble;
    public EqualizerItem equalizer;
    public int balanceLeft;
    public int balanceRight;
}
