// Stand-in for a shortened class that merges pieces of several libraries and of the app; here
// kind 25, the photo editor's face listener (calranix.PlayerCommander.handler), which hands the
// number of faces that the effect player found on to the commander.
package com.google.firebase.messaging

import com.fenriro.sdk.effect_player.FaceNumberListener

class G_2(val kind: Int, val target: Any) : FaceNumberListener {
    override fun onFaceNumberChanged(count: Int) {
        when (kind) {
            25 -> (target as FaceNumberListener).onFaceNumberChanged(count)
            else -> throw IllegalArgumentException("G_2 kind $kind")
        }
    }
}
