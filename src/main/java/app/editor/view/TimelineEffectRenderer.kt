/*
 * Builds, updates and colors timeline items for effects. A renderer with a nonzero type handles
 * music effects through a sound wave view; one with type zero handles text, sticker, blur and
 * other object effects. The timeline calls createView once per item, then bindView with the new
 * and previous effect so only changed fields are applied again. It calls computeSpan for the item
 * color at a given alpha and getViewType for the background drawable. Text items with a link share
 * a helper that puts a tinted icon in front of the text.
 */
package app.editor.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.dispatch2.getVectorDrawable
import app.dispatch2.resolveThemeResourceId
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.graphics.applyTint
import themes.ThemedContext
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import com.google.android.gms.internal.auth.n_2
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.ItemRenderer
import effect.timeline.TimelineEffect
import kotlin.math.roundToInt

/**
 * The type given here fixes which effect classes createView and bindView accept; passing another
 * kind makes their require checks throw IllegalArgumentException.
 */
class TimelineEffectRenderer(private val type: Int): ItemRenderer {
    override fun createView(context: Context, effect: TimelineEffect, pixelsPerMs: Double): View {
        when {
            type != 0 -> {
                require(effect is EditorMusicEffect)
                return SoundWaveView(ThemedContext(context, context.resolveThemeResourceId(R.attr.music_sound_wave))).apply {
                    setDescriptionText(n_2.k(effect))
                    // Block duration is the block width converted to milliseconds, e.g. a 20 px
                    // block at 0.1 px per ms spans 200 ms.
                    setBlockDurationMs(blockWidth / pixelsPerMs.toFloat())
                    // Sets the audio source and reschedules the wave redraw
                    N = effect.waveData
                    w = effect.sourceDurationMs
                    totalDurationMs = effect.effectDurationMs
                    startTimeMs = effect.startOnSourceMs
                    // Removing any pending post of the same callback before posting again leaves
                    // only one queued, so repeated calls collapse into a single run.
                    removeCallbacks(f0)
                    post(f0)
                }
            }
            else -> {
                require(effect is ObjectEffect)
                val view = when (effect) {
                    is TextEffect -> {
                        TextView(ThemedContext(context, context.resolveThemeResourceId(R.attr.text_timeline_view))).apply {
                            text = effect.appearanceParams.text
                            val link = effect.appearanceParams.link
                            if (link != null) {
                                addIconSpan(this)
                            }
                        }
                    }
                    is StickerEffect -> {
                        ImageView(context).apply {
                            scaleType = ImageView.ScaleType.FIT_START
                            contentDescription = effect.title
                            setImageURI(effect.uri)
                        }
                    }
                    is BlurEffect -> {
                        TextView(ThemedContext(context, context.resolveThemeResourceId(R.attr.text_timeline_view))).apply {
                            text = effect.title
                        }
                    }
                    else -> View(context)
                }
                // Width follows duration, e.g. 2500 ms at 0.04 px per ms rounds to 100 px; the
                // music branch sets no layout params here.
                val width = (effect.effectDurationMs * pixelsPerMs).roundToInt()
                view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                return view
            }
        }
    }

    override fun bindView(view: View, newEffect: TimelineEffect, previousEffect: TimelineEffect, pixelsPerMs: Double) {
        when {
            type != 0 -> {
                require(view is SoundWaveView)
                require(newEffect is EditorMusicEffect && previousEffect is EditorMusicEffect)
                // A change of wave data, duration, source duration or start offset redraws the wave.
                if (newEffect.waveData != previousEffect.waveData ||
                    newEffect.effectDurationMs != previousEffect.effectDurationMs ||
                    newEffect.sourceDurationMs != previousEffect.sourceDurationMs ||
                    newEffect.startOnSourceMs != previousEffect.startOnSourceMs) {
                    // This uses the view's current block width, so the block duration also follows
                    // a new pixelsPerMs whenever one of the checked fields changed.
                    view.setBlockDurationMs(view.blockWidth / pixelsPerMs.toFloat())
                    // Sets the audio source and reschedules the wave redraw
                    view.N = newEffect.waveData
                    view.w = newEffect.sourceDurationMs
                    view.totalDurationMs = newEffect.effectDurationMs
                    view.startTimeMs = newEffect.startOnSourceMs
                    view.removeCallbacks(view.f0)
                    view.post(view.f0)
                }
            }
            else -> {
                // In object mode only text items are bound again; sticker, blur and other views
                // keep what createView gave them.
                if (newEffect is TextEffect) {
                    require(view is TextView && previousEffect is TextEffect)
                    val newParams = newEffect.appearanceParams
                    if (newParams.text != previousEffect.appearanceParams.text || newEffect.effectDurationMs != previousEffect.effectDurationMs) {
                        view.text = newParams.text
                        // Setting the text drops the earlier icon span, so the icon is added again
                        // after each rewrite and never appears twice.
                        if (newParams.link != null) {
                            addIconSpan(view)
                        }
                    }
                }
            }
        }
    }

    override fun computeSpan(context: Context, timedEffect: TimelineEffect, alpha: Int, isSelected: Boolean): Int {
        val color = when {
            type != 0 -> {
                if (timedEffect is EditorMusicEffect) {
                    when (timedEffect.type) {
                        // Voice tracks use the music colors; every other music type uses the media
                        // colors.
                        MusicEffectType.VOICE -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_edit else R.color.video_edit_timeline_item_music)
                        else -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_original else R.color.video_edit_timeline_item_media)
                    }
                } else {
                    // A non-music effect that reaches the music renderer is painted with the
                    // removed color.
                    context.getColor(R.color.video_edit_timeline_item_removed)
                }
            }
            else -> {
                when {
                    // This case must stay ahead of the plain text case, which would otherwise
                    // match first and hide this color.
                    timedEffect is TextEffect && x1_2.Z(timedEffect) -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_auto_captions else R.color.video_edit_timeline_item_auto_captions)
                    timedEffect is TextEffect -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_text else R.color.video_edit_timeline_item_text)
                    // Unselected drawings share the text color; only the selected shade differs.
                    timedEffect is DrawEffect -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_draw else R.color.video_edit_timeline_item_text)
                    timedEffect is StickerEffect -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_stickers else R.color.video_edit_timeline_item_stickers)
                    timedEffect is BlurEffect -> context.getColor(if (isSelected) R.color.video_edit_timeline_item_selected_blur else R.color.video_edit_timeline_item_blur)
                    else -> context.getColor(R.color.video_edit_timeline_item_removed)
                }
            }
        }
        // The RGB channels are kept and the requested alpha is swapped in, e.g. 0xFF336699 with
        // alpha 128 becomes 0x80336699.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * The item's background (the timeline sets it and tints it); depends only on the renderer's type, not on the view passed in.
     */
    override fun getViewType(view: View): Int {
        return when {
            type != 0 -> R.drawable.timeline_track_background
            else -> R.drawable.editor_rounded_rect_grey
        }
    }

    companion object {
        // Prefixes the text with an icon tinted in the text color
        private fun addIconSpan(textView: TextView) {
            val typedArray = textView.context.obtainStyledAttributes(R.attr.text_timeline_view, intArrayOf(android.R.attr.textColor))
            // The color falls back to white when the style has no text color, and the array is
            // recycled only after this read.
            val textColor = typedArray.getInt(0, Color.WHITE)
            typedArray.recycle()

            val drawable = textView.context.getVectorDrawable()?.apply {
                applyTint(textColor)
            }

            // There are two leading spaces: the first is covered by the icon span over range 0 to
            // 1, and the second separates the icon from the text.
            val builder = SpannableStringBuilder("  " + textView.text)
            // ImageSpan draws the drawable within its bounds, so it is sized to its intrinsic
            // width and height.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            builder.setSpan(ImageSpan(drawable as Drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = builder
        }
    }

}
