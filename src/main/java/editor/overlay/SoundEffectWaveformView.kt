/*
 * Draws audio as a row of vertical bars with an optional icon and label, styled from
 * SoundEffectWaveform attributes. Callers set rawData and the timing fields, then start a resample
 * through onLayoutReady or setBlockDurationMs. The resample runs on the IO dispatcher in the
 * view's own scope, and its result is assigned on the main thread and drawn by onDraw. Each new
 * resample cancels the running one, and detaching cancels the scope. Display mode 0 fits bars to
 * the width; other modes take the bar count from lengthMs and blockDurationMs.
 */
package editor.overlay

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.Log
import android.view.View
import A0.FontLoader
import app.effects.media.SoundRawData
import app.util4.SdkLog
import com.fenriro.sdk.veui.R
import app.utils.LogConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class SoundEffectWaveformView(context: Context) : View(context), CoroutineScope {
    /**
     * Parent of every resample: cancelChildren stops one resample, while cancel() on detach ends
     * the job itself, so later launches are cancelled at once.
     */
    override val coroutineContext = Job()

    /**
     * Used both as the minimum bar height and as the gap taken off each block's width.
     */
    private val minBarSize = context.resources.getDimensionPixelSize(R.dimen.trim_frame_width)

    /**
     * Without it, updateWaveform only logs a warning and the samples keep their previous value.
     */
    var rawData: SoundRawData? = null

    /**
     * These are passed to resample unchanged, and lengthMs also sets bar count and width outside
     * mode 0; setting them does not trigger a resample.
     */
    var startMs: Long = 0L
    var lengthMs: Long = 0L
    var stepMs: Long = 0L

    /**
     * Assigned on the main thread by the resample coroutine and read in onDraw. It is only ever
     * replaced as a whole list.
     */
    private var samples: List<Number> = emptyList()

    /**
     * Horizontal pitch of one bar in pixels: bar i starts at i times this plus paddingStart.
     */
    val blockWidth: Float
    /**
     * Milliseconds one bar covers outside mode 0, 0.1 unless the attribute sets it;
     * setBlockDurationMs changes it and schedules a resample.
     */
    private var blockDurationMs: Float

    private val barPaint: Paint
    private val barColor: Int

    private val textX: Float
    private val textY: Float
    private val textPaint: TextPaint
    private val textColor: Int
    private val textSize: Int
    /**
     * Stays the default normal face unless a font family resource is given; a font that cannot be
     * found leaves it null.
     */
    private var typeface: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

    private val textBounds = Rect()
    var text = ""

    var iconResId = R.drawable.ban_ic_music

    /**
     * 0 draws the icon and label; any other value draws neither.
     */
    private val labelMode: Int

    /**
     * 0 fits bars to the measured width; 1 sizes the width from lengthMs; other values keep the
     * spec width but count bars from lengthMs.
     */
    private val displayMode: Int

    private val selectionDrawable = resources.getDrawable(R.drawable.selected_sound_background, context.theme)

    // recomputes the samples for the current block duration
    val redrawTask = Runnable { updateWaveform(this) }

    init {
        val ta = context.obtainStyledAttributes(null, R.styleable.SoundEffectWaveform)
        displayMode = ta.getInteger(R.styleable.SoundEffectWaveform_displayMode, 0)
        blockDurationMs = ta.getFloat(R.styleable.SoundEffectWaveform_blockDurationMs, 0.1f)
        blockWidth = ta.getDimensionPixelSize(
            R.styleable.SoundEffectWaveform_blockWidth,
            context.resources.getDimensionPixelSize(R.dimen.waveform_block_width)
        ).toFloat()
        barColor =
            ta.getColor(R.styleable.SoundEffectWaveform_barColor, context.getColor(R.color.colorAccentPrimary))
        textColor =
            ta.getColor(R.styleable.SoundEffectWaveform_android_textColor, context.getColor(R.color.textPrimaryColor))
        textSize = ta.getDimensionPixelSize(
            R.styleable.SoundEffectWaveform_android_textSize,
            context.resources.getDimensionPixelSize(R.dimen.default_text_size)
        )
        labelMode = ta.getInt(R.styleable.SoundEffectWaveform_labelMode, 0)
        // -1 when unset, and only positive ids are loaded.
        val tFontRes = ta.getResourceId(R.styleable.SoundEffectWaveform_android_fontFamily, -1)
        if (tFontRes > 0) {
            typeface = try {
                FontLoader.getFont(context, tFontRes)
            } catch (e: Resources.NotFoundException) {
                Log.w("CoreContextEx", "Cannot get font resource", e)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("CoreContextEx", "Cannot get font resource")
                }
                null
            }
        }
        textY = ta.getDimension(R.styleable.SoundEffectWaveform_android_y, 0f)
        textX = ta.getDimension(R.styleable.SoundEffectWaveform_android_x, 0f)
        ta.getDimension(R.styleable.SoundEffectWaveform_android_height, 0f)
        // Every attribute is read before this point, since the array must not be used after
        // recycle.
        ta.recycle()

        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = barColor
            style = Paint.Style.FILL
        }

        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = this@SoundEffectWaveformView.textSize.toFloat()
            style = Paint.Style.FILL
            color = textColor
            typeface = this@SoundEffectWaveformView.typeface
            textAlign = Paint.Align.LEFT
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope keeps an unfinished resample from assigning samples to a detached
        // view.
        cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Until a resample has produced samples, neither the bars nor the selection background are
        // drawn.
        if (samples.isNotEmpty()) {

            val iconSize = resources.getDimensionPixelSize(R.dimen.sound_text_icon_size)
            // height for sound samples
            val clipHeight = (height - paddingBottom - iconSize).toFloat()
            val baseline = (height - paddingBottom).toFloat()
            // The largest sample sets the scale, so it fills clipHeight; reduce relies on the
            // non-empty check above.
            val maxSample = samples.map { it.toFloat() }.reduce { a, b -> maxOf(a, b) }
            samples.forEachIndexed { index, it ->
                val barHeight = (it.toFloat() / maxSample) * clipHeight
                // Leaves a minBarSize gap between bars, e.g. blockWidth 8 and minBarSize 2 give 6
                // px bars starting at 0, 8, 16 plus paddingStart.
                val barWidth = blockWidth - minBarSize.toFloat()
                val xOffset = index * blockWidth + paddingStart
                // With h the bar height clamped to [minBarSize, clipHeight], the bar is centred in
                // the clipHeight band above the baseline: baseline 120, clipHeight 100 and h 40
                // give top 50 and bottom 90.
                val top = baseline - max(min(barHeight, clipHeight), minBarSize.toFloat()) - (clipHeight - max(
                    min(barHeight,
                        clipHeight), minBarSize.toFloat())) / 2
                val bottom = baseline - (clipHeight - max(
                    min(barHeight,
                        clipHeight), minBarSize.toFloat())) / 2
                val right = xOffset + barWidth
                canvas.drawRect(xOffset, top, right, bottom, barPaint)
            }
            if (isSelected) {
                // The selection background covers the whole view and is drawn over the bars.
                selectionDrawable.setBounds(0, 0, width, height)
                selectionDrawable.draw(canvas)
            }
        }
        if (labelMode == 0) {
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // Counts the leading characters that fit in 80% of the width, e.g. 160 px of a 200 px
            // view; the rest of the label is cut off.
            val textNumChars = textPaint.breakText(text, true, 0.8f * width, null)
            val iconDrawable: Drawable = resources.getDrawable(iconResId, context.theme).apply {
                // Right and bottom are absolute coordinates, not sizes: a 48 px icon with 8 px
                // padding spans 8 to 36.
                bounds = android.graphics.Rect(
                    resources.getDimensionPixelSize(R.dimen.common_padding),
                    resources.getDimensionPixelSize(R.dimen.common_padding),
                    (intrinsicWidth * 0.75).toInt(),
                    (intrinsicHeight * 0.75).toInt()
                )
            }

            iconDrawable.draw(canvas)
            // The baseline sits one measured text height below textY, so textY marks roughly the
            // top of the glyphs.
            canvas.drawText(
                text.substring(0, textNumChars),
                textX,
                textBounds.height() + textY,
                textPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height always follows the spec size, whatever the mode.
        val viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        val viewWidth = when (displayMode) {
            0 -> {
                MeasureSpec.getSize(widthMeasureSpec)
            }
            // Width grows with duration and ignores the spec, e.g. blockWidth 8, lengthMs 1000 and
            // blockDurationMs 100 give 80 px.
            1 -> {
                (blockWidth * lengthMs / blockDurationMs).roundToInt()
            }
            else -> {
                MeasureSpec.getSize(widthMeasureSpec)
            }
        }
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * Removing any pending post before posting folds repeated calls into a single resample on a
     * later main-loop pass, using the latest value.
     */
    fun setBlockDurationMs(value: Float) {
        blockDurationMs = value
        removeCallbacks(redrawTask)
        post(redrawTask)
    }

    companion object {
        private const val TAG = "SoundEffectView"

        /** The view is laid out: its waveform is resampled for its width. */
        fun onLayoutReady(waveform: SoundEffectWaveformView) = updateWaveform(waveform)

        private fun updateWaveform(waveform: SoundEffectWaveformView) {
            val data = waveform.rawData
            if (data != null) {
                // Cancels any running resample; its ensureActive check below then keeps it from
                // assigning a stale result.
                waveform.coroutineContext.cancelChildren()
                waveform.launch(Dispatchers.IO) {
                    // Mode 0 counts bars that fit in the content width, e.g. 300 px with 10 px
                    // padding each side and 8 px blocks gives 35; measuredWidth is 0 before the
                    // first measure. Other modes give one bar per blockDurationMs, e.g. 1000 ms at
                    // 100 ms gives 10.
                    val blockCount = when (waveform.displayMode) {
                        0 -> {
                            val maxWidth = waveform.measuredWidth - waveform.paddingStart - waveform.paddingEnd
                            maxWidth / waveform.blockWidth
                        }
                        else -> waveform.lengthMs / waveform.blockDurationMs
                    }
                    // Gets the fractional count unrounded, along with the timing fields as read on
                    // the IO thread.
                    val resampled = data.resample(blockCount, waveform.lengthMs, waveform.startMs, waveform.stepMs)
                    withContext(Dispatchers.Main.immediate) {
                        // Checked on the main thread right before assignment, so a resample
                        // cancelled in the meantime leaves samples untouched.
                        ensureActive()
                        waveform.samples = resampled
                        waveform.invalidate()
                    }
                }
            } else {
                // The samples are left as they are, and the label text shows which view had no
                // data.
                val msg = "${waveform.text} no raw data!"
                Log.w(TAG, msg)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log(TAG, msg)
                }
            }
        }
    }
}
