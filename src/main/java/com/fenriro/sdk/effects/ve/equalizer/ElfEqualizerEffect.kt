package com.fenriro.sdk.effects.ve.equalizer

/**
 * A higher, elfin voice: pitch up by a quarter at the same speed.
 */
class ElfEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "asetrate=44100*1.25,aresample=44100,atempo=0.8"
}
