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
 * The screen's ratio in portrait (short side over long side), 9:16 while the display has no size.
 */
class DefaultExportConfig(private val context: Context) : ExportConfig {

    override fun provide(): AspectRatio {
        val metrics = context.resources.displayMetrics
        val shortSide = minOf(metrics.widthPixels, metrics.heightPixels)
        val longSide = maxOf(metrics.widthPixels, metrics.heightPixels)
        return if (shortSide > 0) AspectRatio(shortSide.toDouble() / longSide) else AspectRatio(9.0 / 16)
    }

    fun defaultAspectRatio(): AspectRatio = provide()

    fun provideAspectRatio(): AspectRatio = provide()
}
