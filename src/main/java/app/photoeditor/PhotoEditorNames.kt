package app.photoeditor

import app.render2.FrameTarget
import app.render2.SurfaceOutput
import calranix.PlayerCommander
import player.PlayerController

// The names under which the photo editor's screen and render steps reach the effect player's
// controller and the surface it draws on.

/** How the surface fits the frame: 2 fills and crops, any other value fits it whole. */
internal var SurfaceOutput.mode: Int
    get() = scaleMode
    set(value) {
        scaleMode = value
    }

/** Where the player presents its frames: the targets it draws to (none until the render starts). */
internal fun PlayerController.changeOutputs(outputs: Array<FrameTarget>) {
    @Suppress("UNCHECKED_CAST")
    (listeners as ArrayList<Any>).run {
        clear()
        addAll(outputs)
    }
}

/** The target the player draws to; null before the render started. */
internal val PlayerCommander.output: FrameTarget? get() = player.listeners.firstOrNull() as FrameTarget?

/** Runs [action] on the player's render thread. */
internal fun PlayerController.post(action: () -> Unit) = runOnRenderThread { action() }

/** Pauses the effect's playback (on the render thread: see post). */
internal fun PlayerController.pauseInternal() = effectPlayer.playbackPause()
