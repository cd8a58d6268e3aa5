// Stand-in for the native effect player's Java API (not served): the settings of a frame processor
// (whether a frame waits for the next one to be filtered); the stand-in processor keeps them.
package com.fenriro.sdk.effect_player

class ProcessorConfiguration private constructor() {
    var useFutureFilter = false

    companion object {
        @JvmStatic
        fun create() = ProcessorConfiguration()
    }
}
