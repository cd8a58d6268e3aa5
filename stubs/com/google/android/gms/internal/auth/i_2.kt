// Stand-in for a shortened, merged class: here the base of the external analytics events, whose
// name is l() and whose payload is a(); f, which sends a message on to the SDK's log; and m, Koin's
// root-scope qualifier; j, a duration formatted in the device's locale; d, the gallery preview's start
// transform; o, whether the editor was opened on the drafts; r, text lines drawn into a bitmap (the
// text and caption effects' picture; c, the size of that bitmap); B, a session's stored effects, or a saved session's music effects as the editor's.
package com.google.android.gms.internal.auth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.view.Gravity
import android.view.View
import app.media3.DurationFormatter
import app.track.EntryPoint
import app.util4.SdkLog
import java.util.Locale
import messages.Message
import org.json.JSONObject
import app.scope.ScopeRegistry
import org.koin.core.qualifier.StringQualifier

abstract class i_2 {
    abstract fun l(): String

    abstract fun a(): JSONObject

    companion object {
        /**
         * B, a session's stored entries as the editor's effects: those that are editor effects already
         * (the serialized objects come back later, with their pictures, through prepareHeavyEffects).
         */
        @JvmStatic
        @JvmName("storedB")
        fun B(stored: List<*>, @Suppress("UNUSED_PARAMETER") editorEffects: editor.effects.EditorEffects): List<effect.timeline.TimelineEffect> =
            stored.filterIsInstance<effect.timeline.TimelineEffect>()

        /**
         * [lines] (and [url] as one more line, when given) drawn into a bitmap that fits them, each
         * line placed by [gravity]'s horizontal part on its own background ([fillBackground]) with
         * corners rounded by [cornerRadius] and [padding] around the text.
         */
        /** c, the size (width to height) of the bitmap that r draws [lines] into, [padding] around each line. */
        @JvmStatic
        fun c(textPaint: Paint, padding: Float, extraLines: Int, lines: List<String>): Pair<Int, Int> {
            val rowHeight = textPaint.fontSpacing + 2 * padding
            val width = (lines.maxOfOrNull { textPaint.measureText(it) + 2 * padding } ?: 0f).toInt().coerceAtLeast(1)
            return width to ((lines.size + extraLines) * rowHeight).toInt().coerceAtLeast(1)
        }

        /** r with the text layout's alignment in place of a gravity. */
        @JvmStatic
        fun r(
            context: Context, lines: List<String>, url: String?, textPaint: Paint, backgroundPaint: Paint,
            fillBackground: Boolean, alignment: Layout.Alignment, cornerRadius: Float, padding: Float,
        ): Bitmap = r(
            context, lines, url, textPaint, backgroundPaint, fillBackground,
            when (alignment) {
                Layout.Alignment.ALIGN_CENTER -> Gravity.CENTER_HORIZONTAL
                Layout.Alignment.ALIGN_OPPOSITE -> Gravity.END
                else -> Gravity.START
            },
            cornerRadius, padding
        )

        @JvmStatic
        fun r(
            context: Context, lines: List<String>, url: String?, textPaint: Paint, backgroundPaint: Paint,
            fillBackground: Boolean, gravity: Int, cornerRadius: Float, padding: Float,
        ): Bitmap {
            val all = if (url != null) lines + url else lines
            val rowHeight = textPaint.fontSpacing + 2 * padding
            val widths = all.map { textPaint.measureText(it) + 2 * padding }
            val width = (widths.maxOrNull() ?: 0f).toInt().coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, (all.size * rowHeight).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val horizontal = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) and Gravity.HORIZONTAL_GRAVITY_MASK
            all.forEachIndexed { index, line ->
                val top = index * rowHeight
                val left = when (horizontal) {
                    Gravity.CENTER_HORIZONTAL -> (width - widths[index]) / 2
                    Gravity.RIGHT -> width - widths[index]
                    else -> 0f
                }
                if (fillBackground) {
                    canvas.drawRoundRect(left, top, left + widths[index], top + rowHeight, cornerRadius, cornerRadius, backgroundPaint)
                }
                canvas.drawText(line, left + padding, top + padding - textPaint.fontMetrics.ascent, textPaint)
            }
            return bitmap
        }

        /** The gallery preview's start transform, set when the preview first lays out. */
        @JvmField
        var d: gallery.preview.GarneRexArgs? = null

        /** Koin's root-scope qualifier. */
        @JvmStatic
        fun m(): StringQualifier = ScopeRegistry.ROOT_QUALIFIER

        /** [timeMs] as [formatter] writes it for the device's locale. */
        @JvmStatic
        fun j(formatter: DurationFormatter, timeMs: Long): String = formatter.format(timeMs, Locale.getDefault())

        /** Whether the editor was opened on the drafts list. */
        @JvmStatic
        fun o(entryPoint: EntryPoint): Boolean = entryPoint == EntryPoint.DRAFTS

        /**
         * B, the editor's music effects from a saved session's [musics]; a saved voice effect gets the
         * equalizer effect of [editorEffects] with its filter graph back (its list holds the equalizer's providers,
         * whatever its element type says).
         */
        @JvmStatic
        fun B(
            musics: List<com.fenriro.sdk.veui.data.session.SerializableMusicEffect>,
            editorEffects: editor.effects.EditorEffects,
        ): List<com.fenriro.sdk.veui.domain.effects.EditorMusicEffect> = musics.map { saved ->
            val equalizer = (editorEffects.equalizer as List<*>).asSequence()
                .mapNotNull { (it as? com.fenriro.sdk.core.effects.ValueProvider)?.provide() as? com.fenriro.sdk.core.effects.EqualizerEffect }
                .firstOrNull { saved.equalizerEffectFilter != null && it.filterGraph == saved.equalizerEffectFilter }
            com.fenriro.sdk.veui.domain.effects.EditorMusicEffect(
                uuid = saved.uuid,
                sourceUri = saved.sourceUri,
                effectDurationMs = saved.effectDurationMs,
                startOnSourceMs = saved.startOnSourceMs,
                startOnTimelineMs = saved.startOnTimelineMs,
                volume = saved.volume,
                timelineIndex = saved.timelineIndex,
                playUri = saved.playUri,
                normalSpeedEffectDurationMs = saved.normalSpeedEffectDurationMs,
                equalizerEffect = equalizer,
                fadeEffect = saved.fadeEffect,
                sourceTitle = saved.sourceTitle,
                sourceDurationMs = saved.sourceDurationMs,
                waveData = null,
                type = saved.type,
                sourceArtist = saved.sourceArtist,
                initialUri = saved.initialUri,
                coverUrl = saved.coverUrl,
                sourceTrackUrl = saved.sourceTrackUrl,
                subtitle = saved.subtitle,
            )
        }

        /**
         * A, the resume check of a compiled suspend body: a failed result (Kotlin's Result failure,
         * whose public field holds the exception) is thrown again; any other value passes.
         */
        @JvmStatic
        fun A(result: Any?) {
            if (result != null && result.javaClass.name == "kotlin.Result\$Failure") {
                throw result.javaClass.getField("exception").get(result) as Throwable
            }
        }

        @JvmStatic
        fun f(message: Message) {
            SdkLog.log("Message", listOfNotNull(message.first, message.second, message.third).joinToString(" "))
        }
    }
}
