/*
 * Supplies the fallback size for `ResolutionCalculator`. It takes the export config's aspect and
 * keeps it when its orientation matches the requested aspect, or inverts it otherwise. It then
 * recalculates at the same resolution.
 */
package app.track

import android.util.Size
import app.effects.media.AspectRatioProvider
import app.hardware.isPortrait
import com.fenriro.sdk.core.AspectRatio

class ResolvedSizeSupplier(
    private val resolver: ResolutionCalculator,
    private val aspectRatio: AspectRatio,
    private val resolution: Int,
) : () -> Size {

    override fun invoke(): Size {
        val orientation = (resolver.aspectRatioProvider as AspectRatioProvider).obtainAspectRatio()
        val isVideoPortrait = aspectRatio.isPortrait
        val isScreenPortrait = orientation.isPortrait

        // For example, a portrait request against a 16/9 config uses 1/1.778 ≈ 0.5625.
        val outAspectRatio = if (isVideoPortrait && isScreenPortrait || !isVideoPortrait && !isScreenPortrait) {
            orientation
        } else {
            AspectRatio(1f / orientation.aspect)
        }
        return resolver.calculateSize(resolution, outAspectRatio)
    }
}
