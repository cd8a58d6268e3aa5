// Stand-in for the native effect player's Java API (not served): what hears how many faces the
// player found in the frames it draws.
package com.fenriro.sdk.effect_player

fun interface FaceNumberListener {
    fun onFaceNumberChanged(count: Int)
}
