package app.delegate

import app.video.player.VideoPlayerThread

/**
 * A callback whose [kind] selects what it does with its [target]:
 * 17: the preview player's effect renderer asks for a new frame; the player thread draws its
 * current frame again, on its own thread.
 */
class CallbackAdapter(val kind: Int, val target: Any?) : () -> Unit {

    override fun invoke() {
        when (kind) {
            17 -> (target as VideoPlayerThread).let { thread ->
                thread.getHandler()?.post { thread.drawFrame(0, false, true, thread.viewport) }
            }
            else -> throw IllegalArgumentException("CallbackAdapter kind $kind")
        }
    }
}
