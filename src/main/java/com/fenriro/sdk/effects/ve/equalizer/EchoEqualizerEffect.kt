package com.fenriro.sdk.effects.ve.equalizer

/**
 * Two echoes, 60 ms and 120 ms after the sound.
 */
class EchoEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "aecho=0.8:0.88:60|120:0.4|0.3"
}
