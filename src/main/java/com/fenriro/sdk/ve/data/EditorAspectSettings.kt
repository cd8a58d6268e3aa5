package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri

import androidx.annotation.Keep

import app.effects.media.DefaultExportConfig
import app.media3.MetadataHandle
import app.track.VideoRecordRange

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings

import kotlinx.parcelize.Parcelize

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Aspect settings for Video Editor
 */
@Keep
sealed class EditorAspectSettings : AspectSettings {

    /**
     * Custom aspect setting to be set manually
     *
     * @property aspectRatio selected aspect ratio
     */
    @Keep
    @Parcelize
    class Free() : EditorAspectSettings(), KoinComponent {
        private val defaultAspectRatioProvider: DefaultExportConfig by inject()

        /**
         * Reading the lazily injected config here means Koin must provide DefaultExportConfig
         * whenever an instance is created, even through the secondary constructor.
         */
        override var aspectRatio: AspectRatio = defaultAspectRatioProvider.defaultAspectRatio()
            private set

        /**
         * The primary constructor runs first, so the default ratio is resolved and then replaced.
         */
        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        /**
         * Setting aspect ration for the "Free" mode
         */
        fun setAspect(aspectRatio: AspectRatio) {
            this.aspectRatio = aspectRatio
        }

        override fun toString(): String = "Free($aspectRatio)"
    }

    /**
     * Original (source) aspect setting. Used to set aspect settings from source media file.
     *
     * @property aspectRatio selected aspect ratio
     */
    @Keep
    @Parcelize
    class Original() : EditorAspectSettings(), KoinComponent {
        private val defaultAspectRatioProvider by inject<DefaultExportConfig>()
        private val appContext by inject<Context>()

        /**
         * Same Koin requirement as Free: the config is resolved on every construction.
         */
        override var aspectRatio: AspectRatio = defaultAspectRatioProvider.defaultAspectRatio()
            private set

        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        /**
         * Only the first range's source decides the ratio. With an empty list Uri.EMPTY is used,
         * and any failure while opening it returns early with the ratio unchanged.
         */
        fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
            val sourceUri = videoRanges.firstOrNull()?.sourceUri ?: Uri.EMPTY
            val context = appContext
            // Failures while opening the source are ignored and keep the current aspect ratio
            val metadata = runCatching {
                MetadataHandle.open(context, sourceUri)
            }.getOrNull() ?: return

            // use closes the handle once the dimensions are read, even if reading throws.
            val (width, height) = metadata.use { meta ->
                // Rotation determines the real width and height of the source video
                // 1. When the video is rotated - width becomes height and vice versa
                // 2. Otherwise width and height are used as is
                val rotation = meta.getRotation()
                if (rotation == 90 || rotation == 270) {
                    meta.getHeight() to meta.getWidth()
                } else {
                    meta.getWidth() to meta.getHeight()
                }
            }

            // Rotated 1920x1080 gives 1080 / 1920 = 0.5625. A zero height gives Infinity, or NaN
            // when width is also zero, and such values are rejected below.
            val calculatedAspectRatio = width.toDouble() / height.toDouble()

            // An unusable ratio keeps the previous aspect ratio instead of storing an invalid one.
            if (!calculatedAspectRatio.isInfinite() && !calculatedAspectRatio.isNaN()) {
                aspectRatio = AspectRatio(calculatedAspectRatio)
            }
        }

        override fun toString(): String = "Original($aspectRatio)"
    }

    /**
     * 9/16 - "Portrait 9:16" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _9_16 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(9.0 / 16.0)
        override fun toString(): String = "9/16"
    }

    /**
     * 4/5 - "Portrait 4:5" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _4_5 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 5.0)
        override fun toString(): String = "4/5"
    }

    /**
     * 1/1 - "Square 1:1" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _1_1 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(1.0)
        override fun toString(): String = "1/1"
    }

    /**
     * 3/4 - "Portrait 3:4" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _3_4 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(3.0 / 4.0)
        override fun toString(): String = "3/4"
    }

    /**
     * 16/9 - "Landscape 16:9" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _16_9 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(16.0 / 9.0)
        override fun toString(): String = "16/9"
    }

    /**
     * 4/3 - "Landscape 4:3" preset aspect ratio
     */
    @Keep
    @Parcelize
    object _4_3 : EditorAspectSettings() {
        override val aspectRatio: AspectRatio = AspectRatio(4.0 / 3.0)
        override fun toString(): String = "4/3"
    }

    /**
     * Custom aspect setting with a fixed 9/16 aspect ratio
     */
    @Keep
    @Parcelize
    object Custom : EditorAspectSettings() {
        /**
         * Same ratio as _9_16, so tell the two apart by type or toString, not by aspectRatio.
         */
        override val aspectRatio: AspectRatio = AspectRatio(9.0 / 16.0)

        override fun toString(): String = "Custom"
    }

    companion object

}
