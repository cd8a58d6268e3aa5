/*
 * Turns a resolution (the short side) and an aspect ratio into an output size with even sides, and
 * records each result in `currentSize`. An aspect of exactly 0 falls back to the export config's
 * aspect. Aspects of 0.5 or less, or 2 or more, and results with a zero side take their size from
 * `ResolvedSizeSupplier`. That supplier calls `calculateSize` again with the config's aspect
 * oriented to match.
 */
package app.track

import android.util.Size
import app.effects.media.AspectRatioProvider
import app.effects.media.ExportConfig
import app.hardware.AspectRatioSource
import app.license.Platform
import com.fenriro.sdk.core.AspectRatio
import kotlin.math.roundToInt

class ResolutionCalculator(
    val aspectRatioProvider: ExportConfig,
) {

    /**
     * The size that the last calculation gave (MediaEffectFactory builds its effect at it); before the first, the
     * size at HD for the export's aspect ratio.
     */
    var currentSize: Size? = null
        get() = field ?: calculateSizeForResolution(AspectRatioSource.HD, aspectRatioProvider.aspectRatio())
        /**
         * Only `calculateSize` assigns it. The first read with no value runs a full HD
         * calculation, and that calculation stores its result here.
         */
        private set

    fun calculateSize(resolution: Int, aspectRatio: AspectRatio): Size {
        val resolution = resolution.toDouble()

        // Only an exact 0 triggers the fallback. The cast throws if the config does not implement
        // `AspectRatioProvider`.
        val resolvedAspectRatio = aspectRatio.aspect.takeIf { it != 0.0 }
            ?: (aspectRatioProvider as AspectRatioProvider).obtainAspectRatio().aspect

        // The supplier runs at most once per call, and only if an extreme-aspect branch or the
        // zero-size fallback reads it. Its nested `calculateSize` call also sets `currentSize`,
        // which this call then overwrites.
        val lazy = lazy(LazyThreadSafetyMode.NONE, ResolvedSizeSupplier(this, aspectRatio, resolution.toInt()))
        // For example, resolution 720 at 16/9 (about 1.778) gives 1280×720. At 9/16 (0.5625) it
        // gives 720×1280. At 0.4 the height comes from the supplier and the width is that height ×
        // 0.4.
        val calculatedSize = when {
            resolvedAspectRatio <= 0.5 -> {
                val height = lazy.value.height.toDouble()
                (height * resolvedAspectRatio) to height
            }
            // portrait
            resolvedAspectRatio < 1 -> {
                resolution to resolution / resolvedAspectRatio
            }
            resolvedAspectRatio >= 2 -> {
                val width = lazy.value.width.toDouble()
                width to width / resolvedAspectRatio
            }
            // square, landscape
            else -> {
                (resolution * resolvedAspectRatio) to resolution
            }
        }
        val (width, height) = calculatedSize

        // both sides are rounded up to even values
        var evenWidth = width.roundToInt()
        // An odd side is bumped up, so 1279.6 rounds to 1280 and stays, while 719 becomes 720.
        if (evenWidth % 2 == 1) evenWidth += 1
        var evenHeight = height.roundToInt()
        if (evenHeight % 2 == 1) evenHeight += 1

        val cachedSize = Size(evenWidth, evenHeight)
        // A side that rounds to 0, such as a tiny aspect at a low resolution, makes the supplier's
        // size the result instead.
        return (if (cachedSize.width != 0 && cachedSize.height != 0) cachedSize else lazy.value).also { currentSize = it }
    }

    fun calculate(resolution: AspectRatioSource, aspectRatio: AspectRatio): Size =
        calculateSizeForResolution(resolution, aspectRatio)

    fun calculateSizeForResolution(
        resolution: AspectRatioSource,
        aspectRatio: AspectRatio
    ): Size {
        // Without a licence for full HD, anything above HD is capped at HD.
        val resolution =
            if (Platform.license().supportsFHD || resolution <= AspectRatioSource.HD) resolution
            else AspectRatioSource.HD
        return calculateSize(resolution.value, aspectRatio)
    }
}
