// Stand-in for the native effect player's Java API (not served): an effect loaded into the player.
// The player is a native renderer that doesn't run here, so the scripts handed to the effect are
// accepted and not run.
package com.fenriro.sdk.effect_player

class Effect(val url: String) {

    /** Hands [script] to the effect's script engine; [callback], if any, would get its result. */
    fun evalJs(script: String, callback: Any?) {
    }

    /** Calls the effect's script method [name] with [params]. */
    fun callJsMethod(name: String, params: String) {
    }
}
