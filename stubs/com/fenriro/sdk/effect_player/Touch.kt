// Stand-in for the native effect player's Java API (not served): one touch pointer in the
// player's coordinates, -1..1 on both axes with y pointing up.
package com.fenriro.sdk.effect_player

data class Touch(val x: Float, val y: Float, val id: Long)
