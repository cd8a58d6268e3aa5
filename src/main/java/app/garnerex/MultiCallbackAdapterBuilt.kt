package app.garnerex

import android.util.Size
import app.effects.model.ObjectEffect
import app.videoeditor.VideoPreviewFragment
import editor.overlay.EffectEventListener
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The kinds of the merged callback adapter that files of this program use: a holder of target
 * (a fragment or view its callers cast back) and the plain-JDK modes (27 is a decoder surface's
 * lock), and the V2 preview's board listener (its ObjectEffectListener and PreviewSizeProvider parts). The rest of
 * the class, which reads library members no public API offers, stays in MultiCallbackAdapter.kt, left out of the build.
 */
class MultiCallbackAdapter : EffectEventListener {

    /**
     * Read by every callback through a cast, so a null target fails there, except in put and
     * build, which accept null.
     */
    @JvmField
    var target: Any? = null

    /** A surface lock's semaphore (mode 27). */
    val semaphore: Any? get() = target

    constructor(target: Any?) {
        this.target = target
    }

    // the mode selects which object this adapter wraps
    constructor(mode: Int) {
        // Unknown modes take the default branch. Mode 13 starts a counter at 0, 19 a flag at
        // false, and 27 a semaphore with one permit, so only one holder at a time.
        when (mode) {
            13 -> target = AtomicInteger(0)
            16 -> target = LinkedHashSet<Any?>()
            19 -> target = AtomicBoolean(false)
            27 -> target = Semaphore(1)
        }
    }

    /** The preview's board takes no gestures, so it selects nothing. */
    override fun onEffectSelected(effect: ObjectEffect?) {}

    /** The size the preview's effects are placed in: the editor's preview size, 9:16 at the hardware's resolution. */
    override fun getScreenSize(): Size = with((target as VideoPreviewFragment).viewModel) {
        DelegatedAction(9, mediaSizeResolver, mediaResolutionProvider)() as Size
    }
}
