// Stand-in for the native effect player's Java API (not served): the size of the frames a player
// draws.
package com.fenriro.sdk.effect_player

class EffectPlayerConfiguration private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun create(width: Int, height: Int) = EffectPlayerConfiguration(width, height)
    }
}
