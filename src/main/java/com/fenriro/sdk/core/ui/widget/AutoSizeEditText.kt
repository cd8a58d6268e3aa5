/*
 * An EditText that picks its text size from candidate sizes read from an int-array resource in sp,
 * choosing the largest size whose line count fits maxTextHeight. Setting maxTextHeight or a
 * typeface calls computeSizesForHeight to map each size to a line capacity, then applyAutoSize.
 * applyAutoSize measures the text with a StaticLayout in countLines and sets the winning size. At
 * the smallest size it puts previousText back once the line count goes over capacity. A back-key
 * release seen before the IME runs onKeyboardClose.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.gallery.host.StyleableAttrs
import app.ui.search.SearchTextWatcher
import app.util4.ActionModeCallback
import app.util4.SdkLog
import app.utils.LogConfig
import java.util.SortedMap
import kotlin.math.roundToInt

class AutoSizeEditText : AppCompatEditText {

    /**
     * Maps each candidate size in px to how many lines fit maxTextHeight at that size. Values stay
     * -1 until a height is set. The map is sorted ascending, so firstKey is the smallest size and
     * lastKey the largest.
     */
    private var textSizes: SortedMap<Float, Int> = sortedMapOf()
    private val measurePaint = TextPaint()
    private var defaultText = ""

    // The text before the current change, captured by the text watcher and put back when the new text doesn't fit.
    var previousText: String
        get() = defaultText
        set(value) { defaultText = value }

    /**
     * applyAutoSize sets this to true just before it restores the previous text.
     */
    var skipAutoSize = false
    var onKeyboardClose: () -> Unit = {}
    var onTextSizeChanged: () -> Unit = {}

    /** The screens' listener forms: [action] runs when the keyboard closes. */
    @JvmName("setOnKeyboardCloseAction")
    fun setOnKeyboardClose(action: () -> Any?) {
        onKeyboardClose = { action() }
    }

    /** As above, for a one-argument callback; it gets no value. */
    @JvmName("setOnKeyboardCloseCallback")
    fun setOnKeyboardClose(action: (Any?) -> Any?) {
        onKeyboardClose = { action(null) }
    }

    @JvmName("setOnTextSizeChangedAction")
    fun setOnTextSizeChanged(action: () -> Any?) {
        onTextSizeChanged = { action() }
    }

    @JvmName("applyMaxTextHeight")
    fun setMaxTextHeight(height: Int) {
        maxTextHeight = height
    }

    /**
     * -1 means no limit. The setter ignores -1 and repeated values, so once a limit is set it
     * cannot go back to -1.
     */
    var maxTextHeight: Int = -1
        set(value) {
            if (field == value || value == -1) return
            field = value
            textSizes = computeSizesForHeight(value)
            applyAutoSize()
        }

    /**
     * A new typeface changes the font metrics, so the line capacities are recomputed for the
     * current height.
     */
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // The super constructor calls this before textSizes is assigned
        if (textSizes == null || maxTextHeight == -1) return
        textSizes = computeSizesForHeight(maxTextHeight)
        applyAutoSize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // The first index of the styled attributes holds the resource id of the int array of
        // sizes.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.iconAttrs)
        val resourceId = typedArray.getResourceId(typedArray.getIndex(0), View.NO_ID)
        // Each sp value is converted to px with the display metrics; at a scaled density of 2, 20
        // sp becomes 40 px. toMap merges duplicate sizes into one key.
        textSizes = try {
            // Line limits are filled in later by computeSizesForHeight
            typedArray.resources.getIntArray(resourceId)
                .map { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, it.toFloat(), typedArray.resources.displayMetrics) to -1 }
                .toMap()
                .toSortedMap()
        } catch (e: Resources.NotFoundException) {
            Log.w("AutoSizeText", "Unknown resource", e)
            if (LogConfig.instance != null) {
                SdkLog.log("AutoSizeText", "Unknown resource")
            }
            sortedMapOf()
        }

        typedArray.recycle()
        addTextChangedListener(SearchTextWatcher(0, this))

        // The same callback instance handles both insertion and selection action modes.
        ActionModeCallback().apply {
            customInsertionActionModeCallback = this
            customSelectionActionModeCallback = this
        }
    }

    fun countLines(s: Editable, size: Float): Int {
        measurePaint.set(paint)
        measurePaint.textSize = size

        // gravity is matched as a whole value, so a gravity that also carries vertical bits falls
        // through to ALIGN_NORMAL.
        val alignment = when (textAlignment) {
            TEXT_ALIGNMENT_GRAVITY -> {
                when (gravity) {
                    Gravity.START -> Layout.Alignment.ALIGN_NORMAL
                    Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
                    Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                    else -> Layout.Alignment.ALIGN_NORMAL
                }
            }
            TEXT_ALIGNMENT_TEXT_START -> Layout.Alignment.ALIGN_NORMAL
            TEXT_ALIGNMENT_TEXT_END -> Layout.Alignment.ALIGN_OPPOSITE
            TEXT_ALIGNMENT_CENTER -> Layout.Alignment.ALIGN_CENTER
            else -> Layout.Alignment.ALIGN_NORMAL
        }
        // Padding is subtracted only when the view is exactly as wide as the screen. For example,
        // width 1080 on a 1080 px screen with 24 px padding on each side gives 1032. Any other
        // width is used as it is.
        val layoutWidth = if (width == resources.displayMetrics.widthPixels) width - paddingStart - paddingEnd else width
        val builder = StaticLayout.Builder.obtain(s, 0, s.length, measurePaint, layoutWidth)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setAlignment(alignment)
            .setBreakStrategy(breakStrategy)
            .setHyphenationFrequency(hyphenationFrequency)
            .setIncludePad(includeFontPadding)
            .setEllipsize(ellipsize)

        return builder.build().lineCount
    }

    /**
     * Keeps every size key and replaces its value with the capacity for the given height.
     */
    fun computeSizesForHeight(height: Int) = textSizes.mapValues { (size, _) ->
        calculateLineCapacity(size, height)
    }.toSortedMap()

    private fun calculateLineCapacity(size: Float, height: Int): Int {
        measurePaint.set(paint)
        measurePaint.textSize = size
        // Takes the line height that getFontMetricsInt returns for the paint at this size.
        val lineHeight = measurePaint.getFontMetricsInt(measurePaint.fontMetricsInt).toFloat()
        // The result is rounded to the nearest whole line. With a line height of 50, a multiplier
        // of 1 and no extra spacing, a height of 240 gives 4.8, which becomes 5.
        return (height.toDouble() / (lineHeight * lineSpacingMultiplier + lineSpacingExtra)).roundToInt()
    }

    fun applyAutoSize() {
        val text = text
        if (textSizes == null || text == null) return
        // Handles the case where the text is already at the smallest size and fills or exceeds
        // that size's capacity, so no smaller size is left to try.
        if (textSize == textSizes.firstKey() && (!textSizes.containsKey(textSize) || lineCount >= textSizes.getValue(textSize))
        ) {
            if (textSizes.containsKey(textSize) && lineCount > textSizes.getValue(textSize)) {
                val selection = selectionEnd
                skipAutoSize = true
                setText(defaultText)
                // The cursor steps back one character and is clamped to the restored text. For
                // example, selection 5 with restored text of length 3 gives 3.
                setSelection((selection - 1).coerceIn(0, length()))
            }
            return
        }
        // Capacities only mean something once a height has been set.
        if (maxTextHeight == -1) return

        if (textSizes.isEmpty()) return

        // Biggest size whose line count fits, else step down from the biggest one
        val sizeToUse = textSizes.entries.reversed().firstOrNull { (size, lines) ->
            val linesUsed = countLines(text, size)
            linesUsed <= lines
        }?.key ?: run {
            // The fallback starts at the largest size and shrinks by 0.05 px while the text needs
            // at least as many lines as fit. This is stricter than the search above, which accepts
            // a line count equal to capacity. The size never goes below 0.1.
            var size = textSizes.lastKey()
            while (size >= 0.1f && countLines(text, size) >= calculateLineCapacity(size, maxTextHeight)) {
                size -= 0.05f
            }
            size.coerceAtLeast(0.1f)
        }

        if (sizeToUse != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeToUse)
            return
        }
        val finalSize = textSizes.firstKey()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, finalSize)
        post {
            applyAutoSize()
        }
    }

    /**
     * Returns the largest candidate size, or 0 when the resource gave none.
     */
    fun getBiggestTextSize(): Float {
        return textSizes.keys.sortedDescending().firstOrNull() ?: 0f
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of the back key is taken. Returning true consumes it, so the usual back
        // handling does not run.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onKeyboardClose()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Every size change, including those from applyAutoSize, notifies onTextSizeChanged.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        onTextSizeChanged()
    }
}
