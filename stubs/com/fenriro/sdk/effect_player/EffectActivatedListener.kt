// Stand-in for the native effect player's Java API (not served): told when a loaded effect
// becomes the player's active one.
package com.fenriro.sdk.effect_player

fun interface EffectActivatedListener {
    fun onEffectActivated(url: String)
}
