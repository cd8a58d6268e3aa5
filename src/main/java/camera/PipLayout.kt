package camera

import android.graphics.Rect
import com.fenriro.sdk.cameraui.domain.PipLayoutAction

/**
 * How the camera and the picture-in-picture video share the recorded frame (of width x height,
 * origin at the bottom left as GL draws): [cameraRect] and [pipRect] give where each goes, null
 * when it is not drawn. The list of the PiP settings holds these, each with its icon and title and
 * the actions ([effects]) it takes.
 */
abstract class PipLayout {
    abstract val iconResId: Int
    abstract val titleResId: Int
    abstract fun cameraRect(width: Int, height: Int): Rect?
    abstract fun pipRect(width: Int, height: Int): Rect?

    /** The actions this layout takes. */
    open fun effects(): List<PipLayoutAction> = listOf(PipLayoutAction.SWAP)

    /** This layout after [action]. */
    abstract fun withAction(action: PipLayoutAction): PipLayout

    /** The layout the renderer is given for this entry. */
    open fun resolvePipLayout(): PipLayout = this

    companion object {
        /** The camera alone over the whole frame. */
        @JvmField
        val DEFAULT: PipLayout = FullScreenPipLayout(1)
    }
}
