/*
 * A frame effect factory that reports itself disabled and builds a FrameBundleEffectRenderer sized
 * to the resolution calculator's current size. The renderer returned by getEffect is created on
 * first use and reused afterward, and reset leaves it in place.
 */
package app.hardware

import android.util.Size
import app.effects.media.ExportConfig
import app.track.ResolutionCalculator
import com.fenriro.sdk.core.effects.FrameBundleEffectRenderer

public class MediaEffectFactory(private val mediaSizeResolver: ResolutionCalculator, private val mediaResolutionProvider: HardwareClassSource, private val aspectRatioProvider: ExportConfig) :
    IFrameEffectFactory {
    /**
     * With mode NONE there is no locking, so first access should come from one thread. A null
     * current size makes requireNotNull throw, and because the failure is not cached, a later call
     * tries again.
     */
    private val effectDelegate = lazy(LazyThreadSafetyMode.NONE) {
        createEffect(requireNotNull(mediaSizeResolver.currentSize))
    }

    public override val isEnabled: Boolean = false

    public override fun getEffect(): FrameProcessor2 {
        return effectDelegate.value
    }

    public override fun reset() {
    }

    /**
     * Each call makes a fresh renderer, separate from the cached one.
     */
    public override fun createEffect(size: Size): FrameProcessor2 {
        return FrameBundleEffectRenderer(size)
    }

    /** The device class's render settings, the size calculator and the frame source, as the lazy effect builder (DispatchFunction0 kind 4) names them. */
    val settings: HardwareClassSource get() = mediaResolutionProvider
    val sizeCalculator: ResolutionCalculator get() = mediaSizeResolver
    val source: Any get() = aspectRatioProvider
}
