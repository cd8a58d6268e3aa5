package com.fenriro.sdk.core.effects;

/**
 * A voice effect for audio: an FFmpeg audio filter graph that the audio transformer applies.
 */
public interface EqualizerEffect {

    String getFilterGraph();
}
