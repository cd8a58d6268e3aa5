package app.effects.media

import android.content.Context
import com.fenriro.sdk.core.AspectRatio

/**
 * The aspect ratio that exports, the preview and the player take when the session sets none.
 * Callers ask for it as provide(), aspectRatio(), displaySize() and obtainAspectRatio(); all give the same ratio.
 */
interface ExportConfig : AspectRatioProvider {
    fun provide(): AspectRatio

    fun aspectRatio(): AspectRatio = provide()

    fun displaySize(): AspectRatio = provide()

    override fun obtainAspectRatio(): AspectRatio = provide()
}

/** The timeline editor's name for [DefaultExportConfig]. */
typealias ExportConfigImpl = DefaultExportConfig

/**
 * Portrait 9:16, whatever the screen: ResolvedSizeSupplier turns it to 16:9 for a landscape video, and
 * ResolutionCalculator hands ratios at or below 0.5 (a tall screen's) to that supplier.
 */
class DefaultExportConfig(private val context: Context) : ExportConfig {

    override fun provide(): AspectRatio = AspectRatio(9.0 / 16)

    fun defaultAspectRatio(): AspectRatio = provide()

    fun provideAspectRatio(): AspectRatio = provide()
}
