// Stand-in for the native SDK's Java API (not served): frees a native object. Nothing native is
// held here, so a player handed back is stopped and dropped: the caller's field takes the null returned.
package com.fenriro.sdk

import com.fenriro.sdk.effect_player.EffectPlayer

object Recycler {
    @JvmStatic
    fun recycle(player: EffectPlayer?): EffectPlayer? {
        player?.playbackStop()
        return null
    }
}
