package com.fenriro.sdk.effects.ve.equalizer

/**
 * A trembling voice: 7 Hz vibrato at half depth.
 */
class VibratoEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "vibrato=f=7:d=0.5"
}
