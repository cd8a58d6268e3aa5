/*
 * Builds and refreshes the timeline's view for each effect, and picks each effect's track colour.
 * computeSpan maps an effect's concrete type, or for visual effects the type number of its
 * renderer factory, to a colour resource, then replaces that colour's alpha with the caller's
 * value. createView makes a view class matched to the effect type and sizes it to the effect's
 * duration times pxPerMs. bindView later updates that same view in place, so it relies on
 * createView having made the view class it requires. Text views whose effect carries a link get a
 * leading icon through prependIconToText.
 */
package app.videoeditor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import themes.ThemedContext
import logging.describe
import app.effects.model.AddAudioButtonEffect
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.graphics.applyTint
import app.util4.SdkLog
import app.dispatch2.vectorDrawable
import app.dispatch2.resolveThemeResourceId
import app.utils.LogConfig
import app.widgets.setStartDrawable
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.google.android.gms.internal.auth.n_2
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.ItemRenderer
import editor.overlay.EffectDescriptionView
import editor.overlay.SoundEffectWaveformView
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import kotlin.math.roundToInt

/**
 * Holds no state, since every method takes the context and effects it needs, so one instance can
 * serve every timeline row.
 */
class TimelineViewProvider : ItemRenderer {
    companion object {
        @JvmStatic
        fun prependIconToText(textView: TextView) {
            // Reads the text colour from the label style attribute so the icon is tinted to match
            // the text, with -1 as the value when the attribute is missing.
            val typedArray = textView.context.obtainStyledAttributes(
                2130970392,
                intArrayOf(android.R.attr.textColor)
            )
            val textColor = typedArray.getInt(0, -1)
            // The typed array is recycled as soon as the colour is read, before any later step can
            // throw.
            typedArray.recycle()
            val drawable: VectorDrawable? = textView.context.vectorDrawable
                ?.apply { applyTint(textColor) }

            // Two spaces go before the text and the span covers only the first, so the icon takes
            // that character's place and the second space keeps a gap before the words.
            val text = "${"  "}${textView.text}"
            val builder = SpannableStringBuilder(text)
            // ImageSpan draws with the drawable's bounds, so without setting them to the intrinsic
            // size the icon would draw with zero size.
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )

            // Throws when no icon could be loaded
            val imageSpan = ImageSpan(
                drawable as Drawable,
                ImageSpan.ALIGN_BASELINE
            )

            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the very start join the icon span,
            // while text after the first character stays plain.
            builder.setSpan(
                imageSpan,
                0,
                1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textView.text = builder
        }
    }

    /**
     * Checks the effect type in the order below, so the first match wins, and returns that colour
     * with its alpha replaced by the alpha argument; isSelected does not change the result. For
     * example, a VOICE music effect with alpha 128 gets the voice colour at about half opacity.
     */
    override fun computeSpan(
        context: Context,
        timedEffect: TimelineEffect,
        alpha: Int,
        isSelected: Boolean
    ): Int {
        val color = when {
            // This check runs before every type check, so an effect it accepts gets this colour
            // even if it is also a text, sticker or other listed type.
            x1_2.a0(timedEffect) -> context.getColor(2131100645)
            timedEffect is TextEffect -> context.getColor(2131100649)
            timedEffect is StickerEffect -> context.getColor(2131100637)
            timedEffect is BlurEffect -> context.getColor(2131100647)
            timedEffect is DrawEffect -> context.getColor(2131100646)
            // Music effects are split by their type: VOICE gets one colour and every other music
            // type gets another.
            timedEffect is EditorMusicEffect -> {
                if (timedEffect.type == MusicEffectType.VOICE) {
                    context.getColor(2131100652)
                } else {
                    context.getColor(2131100641)
                }
            }
            timedEffect is AddAudioButtonEffect -> context.getColor(2131100640)
            // Visual effects are coloured by their renderer factory's type number, and any number
            // not listed gets the same colour as an effect of unknown type.
            timedEffect is VisualTimedEffect -> {
                // The drawable must be an EffectRendererFactory, or the cast throws ClassCastException.
                when ((timedEffect.drawable as EffectRendererFactory).type) {
                    0 -> context.getColor(2131099693)
                    1 -> context.getColor(2131100651)
                    4 -> context.getColor(2131099694)
                    6 -> context.getColor(2131100647)
                    11 -> context.getColor(2131100646)
                    else -> context.getColor(2131100650)
                }
            }
            else -> context.getColor(2131100650)
        }
        // Only the red, green and blue parts of the resolved colour are kept, so alpha 255 gives a
        // fully opaque colour and alpha 0 a transparent one.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Returns a view whose class depends on the effect type, which is the class bindView later
     * requires; an effect of no listed type gets an empty plain View.
     */
    override fun createView(context: Context, effect: TimelineEffect, pxPerMs: Double): View {
        val message = "provideView for effect = ${effect.describe()}"
        Log.d("VEV2TimelineViewProvider", message)
        if (LogConfig.sink != null) {
            SdkLog.log("VEV2TimelineViewProvider", message)
        }
        return when {
            effect is TextEffect -> {
                val params = effect.appearanceParams
                val link = params.link

                // The themed context gives the label the timeline text style; when the effect has
                // a link, the leading icon is added after the text is set.
                TextView(
                    ThemedContext(
                        context,
                        context.resolveThemeResourceId(2130970392)
                    )
                ).apply {
                    text = params.text
                    if (link != null) {
                        prependIconToText(this)
                    }
                }
            }
            effect is DrawEffect -> {
                // FIT_START keeps the image at the view's start edge, so it lines up with the
                // start of the effect's block.
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    setImageBitmap(effect.bitmap)
                }
            }
            effect is StickerEffect -> {
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = effect.title
                    setImageURI(effect.uri)
                }
            }

            // The blur label is centred vertically and gets a start icon chosen by the blur shape.
            effect is BlurEffect -> {
                TextView(
                    ThemedContext(
                        context,
                        context.resolveThemeResourceId(2130970392)
                    )
                ).apply {
                    text = effect.title
                    gravity = Gravity.CENTER_VERTICAL
                    // Any shape other than Circle or Square throws here, so a new shape type needs its
                    // own branch.
                    when (effect.type) {
                        BlurEffect.ShapeType.Circle -> {
                            setStartDrawable(drawableResId = 2131232055, spSize = 32)
                        }
                        BlurEffect.ShapeType.Square -> {
                            setStartDrawable(drawableResId = 2131232059, spSize = 32)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }

            // The waveform view gets a block duration equal to its block width in pixels divided
            // by pxPerMs; for example, a 20 px block at 0.1 px per ms covers 200 ms.
            effect is EditorMusicEffect -> {
                SoundEffectWaveformView(
                    ThemedContext(
                        context,
                        context.resolveThemeResourceId(2130970391)
                    ),
                ).apply {
                    val iconResId = if (effect.type == MusicEffectType.VOICE)
                        2131232076 else 2131232039
                    text = n_2.k(effect)
                    this.iconResId = iconResId
                    invalidate()
                    setBlockDurationMs(blockWidth / pxPerMs.toFloat())
                    rawData = effect.waveData
                    startMs = effect.sourceDurationMs
                    lengthMs = effect.effectDurationMs
                    stepMs = effect.startOnSourceMs
                    text = n_2.k(effect)
                    // Any redraw already queued is removed before one is posted, so a single
                    // redraw runs after all the fields are set.
                    removeCallbacks(redrawTask)
                    post(redrawTask)
                }
            }

            // The add-audio placeholder shows the source title in a description view styled by its
            // own theme attribute.
            effect is AddAudioButtonEffect -> {
                val fileName = effect.sourceTitle
                val themeResId = context.resolveThemeResourceId(2130970377)
                val themeContext = ThemedContext(context, themeResId)
                EffectDescriptionView(themeContext).apply {
                    setDescriptionText(fileName)
                }
            }

            effect is VisualTimedEffect -> {
                // The icon size is read as a pixel size from a dimension resource and passed on as
                // the spSize argument.
                val size = context.resources.getDimensionPixelSize(2131166246)

                TextView(
                    ThemedContext(
                        context,
                        context.resolveThemeResourceId(2130970392)
                    )
                ).apply {
                    val name = effect.name
                    // Type numbers 7 and 10 share one icon, and each other listed number has its
                    // own icon.
                    when ((effect.drawable as EffectRendererFactory).type) {
                        1 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232075, spSize = size)
                        }
                        0 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232043, spSize = size)
                        }
                        6 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232061, spSize = size)
                        }
                        2 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232063, spSize = size)
                        }
                        7 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232069, spSize = size)
                        }
                        10 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232069, spSize = size)
                        }
                        4 -> {
                            text = name
                            gravity = Gravity.CENTER_VERTICAL
                            setStartDrawable(drawableResId = 2131232050, spSize = size)
                        }
                    }
                }
            }

            else -> {
                View(context)
            }
        }.apply {
            // Every view's width is its duration scaled by pxPerMs and rounded, with wrap-content
            // height (-2); for example, 3000 ms at 0.05 px per ms gives 150 px.
            val effectLength = (effect.effectDurationMs * pxPerMs).roundToInt()
            layoutParams = ViewGroup.LayoutParams(effectLength, -2)
        }
    }

    /**
     * Updates a view made by createView in place when the effect in its slot changes. require
     * throws IllegalArgumentException when the view or the previous effect is of another kind, and
     * the view's width is not changed here.
     */
    override fun bindView(
        view: View,
        newEffect: TimelineEffect,
        previousEffect: TimelineEffect,
        pxPerMs: Double
    ) {
        val message = "updateView previous = ${previousEffect.describe()}, " +
            "new = ${newEffect.describe()}"
        Log.d("VEV2TimelineViewProvider", message)
        if (LogConfig.sink != null) {
            SdkLog.log("VEV2TimelineViewProvider", message)
        }
        when {
            newEffect is TextEffect -> {
                require(view is TextView)
                require(previousEffect is TextEffect)
                val prevParams = previousEffect.appearanceParams
                val newParams = newEffect.appearanceParams

                // The text is reset only when the text, link or duration changed; because the text
                // is set first, the icon and its spaces are added once to fresh text rather than
                // stacked onto the old label.
                if (prevParams.text != newParams.text ||
                    prevParams.link != newParams.link ||
                    newEffect.effectDurationMs != previousEffect.effectDurationMs
                ) {
                    view.text = newParams.text
                    newParams.link?.let { prependIconToText(view) }
                }
            }
            // Drawings reload their bitmap on every bind, without comparing against the previous
            // effect.
            newEffect is DrawEffect -> {
                require(view is ImageView)
                view.setImageBitmap(newEffect.bitmap)
            }
            // Stickers reload their image from the URI on every bind, without comparing against
            // the previous effect.
            newEffect is StickerEffect -> {
                require(view is ImageView)
                view.setImageURI(newEffect.uri)
            }
            newEffect is EditorMusicEffect -> {
                require(view is SoundEffectWaveformView)
                require(previousEffect is EditorMusicEffect)

                // The waveform is only rebuilt when its data, length or title changed
                if (newEffect.waveData != previousEffect.waveData ||
                    newEffect.effectDurationMs != previousEffect.effectDurationMs ||
                    n_2.k(newEffect) != n_2.k(previousEffect)
                ) {
                    // The block duration is recomputed from the current pxPerMs, so a zoom change
                    // applied together with a data change takes effect here.
                    view.setBlockDurationMs(view.blockWidth / pxPerMs.toFloat())
                    view.rawData = newEffect.waveData
                    view.startMs = newEffect.sourceDurationMs
                    view.lengthMs = newEffect.effectDurationMs
                    view.stepMs = newEffect.startOnSourceMs
                    view.text = n_2.k(newEffect)
                    view.removeCallbacks(view.redrawTask)
                    view.post(view.redrawTask)
                }
            }
        }
    }

    /**
     * Every view this renderer makes reports the same view type number.
     */
    override fun getViewType(view: View): Int = 2131231008
}
