package com.fenriro.sdk.effects.ve.equalizer

/**
 * A giant's voice: pitch down by a third at the same speed.
 */
class GiantEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "asetrate=44100*0.65,aresample=44100,atempo=1.53846"
}
