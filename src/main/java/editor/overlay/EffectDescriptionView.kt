/*
 * Draws an icon and then as much of the description as fits in 80% of the view's width. No
 * ellipsis is added. The attributes read in init set the layout mode, text colour, display mode
 * and font, and only display mode 0 draws anything. onDraw measures the text again on every pass,
 * so a change to the description or the width takes effect at the next redraw. The view is a
 * CoroutineHost, and its coroutines are cancelled when it is detached from the window.
 */
package editor.overlay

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
import app.handlers.CoroutineHost
import app.handlers.cancelViewCoroutines
import app.handlers.viewCoroutineContext
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.veui.R
import themes.ThemedContext
import kotlin.coroutines.CoroutineContext

// Draws an icon followed by a single line of description text
class EffectDescriptionView(context: ThemedContext) : View(context, null, 0), CoroutineHost {

    /**
     * Coroutine context tied to this view; cancelViewCoroutines in onDetachedFromWindow ends the
     * work running in it.
     */
    private val scope = viewCoroutineContext()

    override val coroutineContext: CoroutineContext
        get() = scope

    private val icon: Drawable
    private val textPaint: TextPaint
    private val textColor: Int
    /**
     * Starts as the default normal typeface. A font resource set in the attributes replaces it, or
     * null if that resource is missing. The text paint takes whatever value is here when init
     * runs.
     */
    private var typeface: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    private val textBounds = Rect()
    private val baselineOffset: Float
    /**
     * Assigning description directly does not redraw the view; setDescriptionText also calls
     * invalidate.
     */
    var description: String = ""
    private var visibleTextLength = 0
    /**
     * Private and never reassigned, so the icon always starts iconPadding from the left edge.
     */
    private var startOffset = 0
    private var textWidth = 0
    private val layoutMode: Int
    private val displayMode: Int
    private val iconPadding: Int
    private val iconSpacing: Int
    private var trailingSpace = 0

    init {
        val res = resources
        icon = res.getDrawable(R.drawable.editor_ic_effect, context.theme)
        iconPadding = res.getDimensionPixelSize(R.dimen.ef_item_h_padding)
        // iconSpacing is read from the icon size dimension, and onDraw uses it as the icon's width
        // and height.
        iconSpacing = res.getDimensionPixelSize(R.dimen.ef_item_desc_icon_size)
        val ta = context.obtainStyledAttributes(null, R.styleable.EffectDescription)
        layoutMode = ta.getInteger(R.styleable.EffectDescription_layoutMode, 0)
        textColor = ta.getColor(
            R.styleable.EffectDescription_textColor, context.getColor(
                R.color.editor_ef_effect_text_default_color
            )
        )
        displayMode = ta.getInt(R.styleable.EffectDescription_displayMode, 0)
        val typefaceRes = ta.getResourceId(
            R.styleable.EffectDescription_textFontRes, -1
        )
        // getResourceId returns the -1 default when the attribute is unset, so only a positive id
        // leads to a font load.
        if (typefaceRes > 0) {
            typeface = try {
                FontLoader.getFont(context, typefaceRes)
            } catch (ex: Resources.NotFoundException) {
                // resource was not found
                Log.w("CoreContextEx", "Cannot get font resource", ex)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("CoreContextEx", "Cannot get font resource")
                }
                null
            }
        }
        // Recycled only after every attribute has been read, as TypedArray requires.
        ta.recycle()
        baselineOffset = res.getDimension(R.dimen.ef_item_desc_base_line_spacing)
        res.getDimension(R.dimen.ef_item_text_padding)
        res.getDimension(R.dimen.ef_item_text_padding)

        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = res.getDimensionPixelSize(R.dimen.ef_item_desc_txt_size)
                .toFloat()
            style = Paint.Style.FILL
            color = textColor
            typeface = this@EffectDescriptionView.typeface
            textAlign = Paint.Align.LEFT
        }
        res.getDrawable(
            R.drawable.editor_rounded_rect_grey, context.theme
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (displayMode == 0) {
            val text: String = description
            val textLength = text.length
            val paint = textPaint
            val iconPadding = iconPadding
            val iconSize = iconSpacing
            val baseline: Int
            val bounds: Rect

            // measure text width
            paint.getTextBounds(text, 0, textLength, textBounds)
            // breakText measures from the start and returns how many characters fit in 80% of the
            // width: in a 500px-wide view only the characters within 400px are drawn, and the rest
            // are cut off.
            visibleTextLength = paint.breakText(text, true, width * TEXT_WIDTH_RATIO, null)
            // textWidth measures only the part that fits, so the values that follow use the cut
            // text.
            textWidth = paint.measureText(text.substring(0, visibleTextLength)).toInt()
            // Example: width 500, padding 20, text 300 and icon 40 give 500 - (20 + 300 + 10 + 40
            // + 20) = 110.
            trailingSpace = width - (iconPadding + textWidth + iconPadding / 2 + iconSize + iconPadding)
            // draw icon
            baseline = (height - iconSize) / 2
            bounds = Rect(
                startOffset + iconPadding,
                baseline,
                startOffset + iconPadding + iconSize,
                height - baseline
            )
            icon.bounds = bounds
            icon.draw(canvas)
            // draw text
            canvas.drawText(
                text,
                0, visibleTextLength,
                (startOffset + iconPadding + iconSize + iconPadding / 2).toFloat(), textBounds.height() + baselineOffset,
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both layout modes use the spec width as given, padding included.
        val measuredWidth = if (layoutMode == LAYOUT_MODE_WRAP_CONTENT) {
            View.MeasureSpec.getSize(widthMeasureSpec)
        } else {
            View.MeasureSpec.getSize(widthMeasureSpec)
        }
        // Height comes straight from the spec in both modes, so a wrap_content height gets
        // whatever size the parent offers.
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            measuredWidth,
            height
        )
    }

    fun setDescriptionText(description: String) {
        this.description = description
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels coroutines started in this view's context, so their work stops once the view is
        // detached.
        cancelViewCoroutines()
    }

    companion object {
        // the width allocated for text can only equal 80% of the view width
        private const val TEXT_WIDTH_RATIO = 0.8f

        const val LAYOUT_MODE_WRAP_CONTENT = 0
    }
}
