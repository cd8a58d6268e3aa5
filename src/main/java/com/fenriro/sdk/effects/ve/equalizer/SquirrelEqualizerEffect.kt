package com.fenriro.sdk.effects.ve.equalizer

/**
 * A squirrel voice: pitch up by 60% at the same speed.
 */
class SquirrelEqualizerEffect : BaseEqualizerEffect() {

    override fun getFilterGraph(): String = "asetrate=44100*1.6,aresample=44100,atempo=0.625"
}
