/*
 * Builds the switch table used when code switches over MusicEffectType, mapping each constant's
 * ordinal to a case number.
 */
package app.music.config;

import com.fenriro.sdk.veui.domain.effects.MusicEffectType;

/**
 * Ordinal lookup table for switches over {@link MusicEffectType}.
 */
public abstract class MusicEffectTypeMapping {
  public static final int[] $SwitchMap$com$fenriro$sdk$veui$domain$effects$MusicEffectType;

  static {
    int[] ordinals = new int[MusicEffectType.values().length];
    // If VOICE is missing from the enum at run time, the error is swallowed and its slot stays 0,
    // which no case matches.
    try {
      ordinals[MusicEffectType.VOICE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$fenriro$sdk$veui$domain$effects$MusicEffectType = ordinals;
  }
}
