package app.utils

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf as androidBundleOf
import app.util4.SdkLog

/**
 * The SDK's log switch and small shared helpers. [logger] is the sink that the host installs for the
 * SDK's own log ([SdkLog]); the other names that callers check before logging all read it.
 * Its members live in the companion (static to Java); the class itself is open, as ExportBase extends it.
 */
open class LogConfig {
    companion object {
        @JvmStatic var logger: SdkLog.Sink? = null

        val instance get() = logger
        val INSTANCE get() = logger
        val MAIN_LOGGER get() = logger
        val remoteLogger get() = logger
        val externalLogger get() = logger
        val crashReporter get() = logger
        val writer get() = logger
        val logWriter get() = logger
        val sink get() = logger
        val logSink get() = logger
        val handler get() = logger
        val fileLogger get() = logger
        val reporter get() = logger
        val listener get() = logger
        val logListener get() = logger
        val current get() = logger
        val enabled get() = logger
        val isDevelopmentMode get() = logger
        val immersiveScroll get() = logger
        val logOutput get() = logger

        @JvmStatic fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidBundleOf(*pairs)
        @JvmStatic fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = androidBundleOf(*pairs)
        @JvmStatic fun fromPairs(vararg pairs: Pair<String, Any?>): Bundle = androidBundleOf(*pairs)
        @JvmStatic fun emptyBundle(): Bundle = Bundle()
        /** The export extras of a template export (TemplateEditorCallbacks): none beyond the defaults. */
        @JvmStatic fun defaultExportParams(): Bundle = Bundle()
        @JvmStatic fun argumentsOf(vararg pairs: Pair<String, Any?>): Bundle = androidBundleOf(*pairs)
        @JvmStatic fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = androidBundleOf(*pairs)

        /** The music and effect lists' image load: app.image.loadImage. */
        @JvmStatic @JvmOverloads fun loadImage(
            imageLoader: app.effects.media.ImageLoader, imageView: android.widget.ImageView, imageUriOrPath: Any?,
            placeHolder: Int? = null, errorHolder: Int? = null, width: Int? = null, height: Int? = null,
        ) = app.image.loadImage(imageLoader, imageView, imageUriOrPath, placeHolder, errorHolder, width, height)

        /** Logs to logcat, and to the SDK's log while a sink is installed. */
        @JvmStatic fun warn(tag: String, message: String) { Log.w(tag, message); SdkLog.w(tag, message) }
        @JvmStatic fun logWarning(tag: String, message: String) = warn(tag, message)
        @JvmStatic fun info(tag: String, message: String) { Log.i(tag, message); SdkLog.log(tag, message) }
        @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message); SdkLog.d(tag, message) }
        @JvmStatic fun logDebug(tag: String, message: String) = debug(tag, message)

        /** Frames of [bytesPerFrame] bytes each in [size] bytes. */
        @JvmStatic fun sizeToFrames(size: Int, bytesPerFrame: Int): Long = (size / bytesPerFrame).toLong()
        /** Duration in nanoseconds of [frames] frames at [sampleRate] frames per second. */
        @JvmStatic fun framesToDuration(frames: Long, sampleRate: Int): Long = frames * 1_000_000_000L / sampleRate
    }
}
