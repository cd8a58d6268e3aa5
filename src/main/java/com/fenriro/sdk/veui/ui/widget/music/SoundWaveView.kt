/*
 * Renders an audio source as a row of bottom-aligned bars, one per block, with a single line of
 * description text drawn over them. Setters that change block width, block duration or display
 * mode drop any pending recompute and post updateRunnable again. That runnable works out a block
 * count, cancels earlier work and asks the source for amplitudes on the IO dispatcher, then posts
 * the list back to the main thread, where it is stored and triggers layout and redraw. onMeasure
 * sizes the width from the same display mode, and onDraw scales each bar against the mean
 * amplitude. The view is its own CoroutineScope, backed by a SupervisorJob whose children are
 * cancelled on detach.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.FontRes
import app.effects.media.SoundRawData
import com.fenriro.sdk.veui.R
import app.utils.LogConfig
import dimens.DimensionUtils
import A0.FontLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.util4.SdkLog
import app.math.MathUtils
import kotlin.coroutines.CoroutineContext

class SoundWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs, 0), CoroutineScope {

    companion object {
        /**
         * Display all waves within the view width
         */
        const val DEFAULT_DISPLAY_MODE = 0
    }

    private val blockPaint: Paint

    private val selectionDrawable: Drawable

    private var audioSource: SoundRawData? = null

    /**
     * Bar heights for onDraw, one entry per block; replaced on the main thread by updateRunnable's
     * post, and while empty neither bars nor the selection border are drawn.
     */
    internal var amplitudes: List<Float> = emptyList()

    // gap between neighbouring wave blocks
    private val blockSpacing = 2

    private var descriptionText: String = ""

    private var descriptionTypeface: Typeface? = Typeface.create(Typeface.DEFAULT, 0)
    private var descriptionTextSize: Int = 0
    private var descriptionTextColor: Int = 0
    /**
     * Compared only against View.VISIBLE in onDraw, so any other value hides the text.
     */
    private var descriptionTextVisibility = View.VISIBLE
    private val descriptionTopMargin: Float
    private val descriptionStartX: Float
    private val descriptionPaint: TextPaint
    /**
     * Reused by onDraw to measure the description on every frame.
     */
    private val textBounds = Rect()

    /**
     * Recomputes amplitudes for the current source and does nothing while no source is set.
     */
    private val updateRunnable = Runnable {
        val source = audioSource ?: return@Runnable
        // The block count is a Float and may be fractional: in mode 0 a 300 px width with 10 px
        // padding on each side and 4 px blocks gives 280 / 4 = 70, while in any other mode 5000 ms
        // total at 100 ms per block gives 50.
        val blocksCount = if (displayMode == DEFAULT_DISPLAY_MODE) {
            (measuredWidth - paddingStart - paddingEnd).toFloat() / blockWidth
        } else {
            totalDurationMs.toFloat() / blockDurationMs
        }
        // Requests cancellation of any amplitude job still running, so a superseded computation is
        // not left going alongside the new one.
        coroutineScope.cancelChildren()
        launch(Dispatchers.IO) {
            val waves = source.calculateAmplitudes(blocksCount)
            // Hands the result back to the UI thread; requestLayout lets onMeasure apply block
            // settings that may have changed along with the amplitudes.
            post {
                amplitudes = waves
                requestLayout()
                invalidate()
            }
        }
    }

    /**
     * [DEFAULT_DISPLAY_MODE] display all waves
     * on whole view dimension
     */
    private var displayMode = DEFAULT_DISPLAY_MODE

    /**
     * Milliseconds per bar; used as the divisor both for the block count and for onMeasure's mode
     * 1 width.
     */
    private var blockDurationMs = 0.1f

    internal var startTimeMs = 0L

    internal var totalDurationMs = 0L

    internal var lastUpdateTimeMs = 0L

    /**
     * Horizontal pitch of the bars in pixels; each bar is drawn blockSpacing pixels narrower,
     * which leaves the gap.
     */
    var blockWidth: Float = 0f
        private set

    /** The timeline renderer's names: N the audio source, w the source's whole duration, f0 the wave redraw. */
    internal var N: SoundRawData? get() = audioSource; set(value) { audioSource = value }
    internal var w = 0L
    internal val f0: Runnable get() = updateRunnable


    private var blockColor: Int = 0

    /**
     * Detach cancels only the running children, so this job stays active and launches from a
     * reattached view still run.
     */
    private val coroutineScope = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = coroutineScope

    /**
     * Reads the SoundWaveView styled attributes, falling back to the library's dimension and
     * colour resources; the paints are built after the typed array is recycled, from the values
     * read here.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView)
        with(typedArray) {
            displayMode = getInteger(
                /* index    = */ R.styleable.SoundWaveView_waveDisplayMode,
                /* defValue = */ DEFAULT_DISPLAY_MODE
            )
            blockDurationMs =
                getFloat(
                    /* index    = */ R.styleable.SoundWaveView_waveBlockDurationMs,
                    /* defValue = */ 0.1f
                )
            blockWidth = DimensionUtils.getDimensionPixelSize(
                R.dimen.wave_block_width, R.styleable.SoundWaveView_waveBlockWidth, context, this
            ).toFloat()
            blockColor = getColor(
                R.styleable.SoundWaveView_waveBlockColor,
                context.getColor(R.color.recording_wave_block_color)
            )
            descriptionTextColor = getColor(
                R.styleable.SoundWaveView_waveDescriptionTextColor,
                context.getColor(R.color.white),
            )
            descriptionTextSize = DimensionUtils.getDimensionPixelSize(
                R.dimen.wave_description_text_size, R.styleable.SoundWaveView_waveDescriptionTextSize, context, this
            )
            descriptionTextVisibility = getInt(
                R.styleable.SoundWaveView_waveDescriptionVisibility,
                View.VISIBLE)

            // A missing font attribute yields -1 and only a positive id is loaded, so without one
            // the DEFAULT-based typeface from the declaration stays.
            val fontId = getResourceId(R.styleable.SoundWaveView_waveDescriptionFont, -1)
            if (fontId > 0) {
                // A font that cannot be found is logged, forwarded to SdkLog only when a reporter
                // is configured, and leaves the typeface null, so the paint falls back to its
                // default.
                val customTypeface = try {
                    FontLoader.getFont(context, fontId)
                } catch (e: Resources.NotFoundException) {
                    Log.w("CoreContextEx", "Cannot get font resource", e)
                    if (LogConfig.reporter != null) {
                        SdkLog.log("CoreContextEx", "Cannot get font resource")
                    }
                    null
                }
                descriptionTypeface = customTypeface
            }
        }
        descriptionTopMargin = typedArray.getDimension(R.styleable.SoundWaveView_waveDescriptionTopMargin, 0f)
        descriptionStartX = typedArray.getDimension(R.styleable.SoundWaveView_waveDescriptionStartX, 0f)
        typedArray.getDimension(R.styleable.SoundWaveView_waveDescriptionEndX, 0f)
        typedArray.recycle()

        blockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = blockColor
            style = Paint.Style.FILL
        }

        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = descriptionTextSize.toFloat()
            style = Paint.Style.FILL
            color = descriptionTextColor
            typeface = descriptionTypeface
            textAlign = Paint.Align.LEFT
        }
        // Border drawn over the whole view while it is selected.
        selectionDrawable =
            resources.getDrawable(R.drawable.selected_border_shape, context.theme)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops amplitude computation for a detached view while leaving the scope's job usable.
        coroutineScope.cancelChildren()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (amplitudes.isNotEmpty()) {

            // Bars grow upward from the bottom padding edge and are capped at the padded height.
            val maxWaveHeightInPx = height.toFloat() - paddingBottom - paddingTop
            val waveBottomY = height.toFloat() - paddingBottom

            // This is the mean amplitude, so bars are scaled relative to the average: with
            // amplitudes 1, 2 and 3 and 100 px of height, the mean of 2 gives bars of 50, 100 and
            // 150, the last capped to 100 px.
            val largestAmplitude = amplitudes.average().toFloat()

            // Bar i starts at i * blockWidth after the start padding and ends blockSpacing pixels
            // before the next bar begins.
            amplitudes.forEachIndexed { index, amplitude ->
                val startX = index * blockWidth + paddingStart
                canvas.drawRect(
                    startX,
                    waveBottomY - minOf(
                        amplitude / largestAmplitude * maxWaveHeightInPx,
                        maxWaveHeightInPx
                    ),
                    blockWidth - blockSpacing + startX,
                    waveBottomY,
                    blockPaint
                )
            }

            // The selection border is drawn only when there are bars, stretched over the full view
            // bounds including padding.
            if (isSelected) {
                with(selectionDrawable) {
                    setBounds(0, 0, width, height)
                    draw(canvas)
                }
            }
        }

        // The text is drawn whether or not any amplitudes exist.
        if (descriptionTextVisibility == View.VISIBLE) {
            val currentTextLength = descriptionText.length
            descriptionPaint.let { paint ->
                paint.getTextBounds(descriptionText, 0, currentTextLength, textBounds)

                // The text is cut to as many leading characters as fit in 80% of the view width,
                // for example 240 px in a 300 px view, regardless of descriptionStartX.
                val maxTextSize = width.times(0.8f)
                val charsToDraw = paint.breakText(
                    /* text          = */ descriptionText,
                    /* measureForwards = */ true,
                    /* maxWidth      = */ maxTextSize,
                    /* measuredWidth = */ null
                )

                // The baseline sits the measured text height below the top margin.
                canvas.drawText(
                    descriptionText.substring(0, charsToDraw),
                    descriptionStartX,
                    textBounds.height() + descriptionTopMargin,
                    paint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width depends on the display mode and height always takes the spec size; padding is
        // added back afterwards, so mode 0 ends at exactly the spec width, mode 1 with 5000 ms at
        // 100 ms per block and 4 px blocks gives 200 px plus padding, and any other mode adds
        // padding on top of the spec width.
        val desiredWidth = when (displayMode) {
            DEFAULT_DISPLAY_MODE -> MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
            // width follows the total duration
            1 -> MathUtils.roundToInt(totalDurationMs * blockWidth / blockDurationMs)
            else -> MeasureSpec.getSize(widthMeasureSpec)
        }

        val width = desiredWidth.times(1).plus(paddingStart).plus(paddingEnd)
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec))
    }

    /**
     * Takes a colour value rather than a resource; the field is kept in step with the paint that
     * onDraw uses.
     */
    fun setBlockColor(@ColorInt color: Int) {
        blockColor = color
        blockPaint.color = color
        invalidate()
    }

    fun setBlockColorRes(@ColorRes color: Int) {
        blockColor = context.getColor(color)
        blockPaint.color = blockColor
        invalidate()
    }

    /**
     * Removing before posting leaves at most one pending recompute, so several setter calls in a
     * row run updateRunnable once.
     */
    fun setBlockDurationMs(duration: Float) {
        blockDurationMs = duration
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }

    fun setBlockWidthRes(@DimenRes dimensionResId: Int) {
        // Reads the dimension as a float pixel value, unlike the whole-pixel size read in init.
        blockWidth = context.resources.getDimension(dimensionResId)
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }

    fun setDescriptionText(text: String) {
        descriptionText = text
        invalidate()
    }

    fun setDescriptionTextColor(@ColorRes color: Int) {
        val colorDef = context.getColor(color)
        descriptionTextColor = colorDef
        descriptionPaint.color = colorDef
        invalidate()
    }

    /**
     * Uses the same fallback as init: an unknown font is logged and clears the typeface to null.
     */
    fun setDescriptionTextFont(@FontRes font: Int) {
        val fontObj = try {
            FontLoader.getFont(context, font)
        } catch (e: Resources.NotFoundException) {
            Log.w("CoreContextEx", "Cannot get font resource", e)
            if (LogConfig.reporter != null) {
                SdkLog.log("CoreContextEx", "Cannot get font resource")
            }
            null
        }
        descriptionTypeface = fontObj
        descriptionPaint.typeface = fontObj
        invalidate()
    }

    fun setDescriptionTextSize(@DimenRes sizeId: Int) {
        val sizeDef = context.resources.getDimensionPixelSize(sizeId)
        descriptionTextSize = sizeDef
        descriptionPaint.textSize = sizeDef.toFloat()
        invalidate()
    }

    fun setDescriptionTextVisibility(visibility: Int) {
        descriptionTextVisibility = visibility
        invalidate()
    }

    /**
     * A mode change recomputes the amplitudes, and onMeasure applies the new mode on the layout
     * that updateRunnable's post requests.
     */
    fun setDisplayMode(mode: Int) {
        displayMode = mode
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }
}
