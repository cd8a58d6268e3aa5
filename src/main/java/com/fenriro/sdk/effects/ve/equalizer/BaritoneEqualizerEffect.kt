package com.fenriro.sdk.effects.ve.equalizer

/**
 * A deeper voice: pitch down by 15% at the same speed.
 */
class BaritoneEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "asetrate=44100*0.85,aresample=44100,atempo=1.17647"
}
