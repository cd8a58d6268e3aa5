/*
 * Draws a round selectable marker that shows serialNumber as centered text while checked.
 * setCheckedAnimated flips the checked flag and runs a ValueAnimator that moves animatedRadius
 * between innerCircleRadius and zero, invalidating on every frame. While animating is true, onDraw
 * draws a cleared and refilled disc of that radius; otherwise it draws the static checked or
 * unchecked look. Every size is derived from the current width, and a shadow band takes part of
 * the radius when the shadow color is not transparent. Colors, shrink behaviour and font are read
 * from XML attributes once in init.
 */
package com.fenriro.sdk.gallery.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.fenriro.sdk.gallery.R
import app.util4.SdkLog
import app.utils.LogConfig

@SuppressLint("CustomViewStyleable")
internal class RadioButtonWithNumber constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {
    /**
     * Drawn only while checked; a single character gets larger text than two or more.
     */
    var serialNumber: String = ""
    /**
     * Assigning this directly changes the state without animating or invalidating;
     * setCheckedAnimated does both.
     */
    var checked = false
    /**
     * When true, a checked button keeps the background disc and the inner radius instead of
     * growing to circleRadius.
     */
    private var shrinkOnCheck: Boolean

    private val noColor = Color.WHITE
    private var defaultBgColor = context.getColor(R.color.fenriro_color_default_bg)
    private var checkedCircleColor = context.getColor(R.color.theme_color)
    private var shadowColor = context.getColor(R.color.bnb_black_24)
    private var borderColor = context.getColor(R.color.bnb_black_24)

    @ColorInt
    private var checkmarkColor: Int = context.getColor(R.color.theme_color)

    private val bgColor get() = if (supportsMultipleChoiceMode) multipleChoiceBgColor else defaultBgColor
    /**
     * A transparent shadow color turns the shadow band off, so shadowRadius becomes zero and the
     * circles grow.
     */
    private val applyShadow get() = shadowColor != Color.TRANSPARENT
    /**
     * With width 100 and a shadow, shadowRadius is 7.5, circleRadius 46.25 and innerCircleRadius
     * 38.75; without a shadow they are 0, 50 and 42.5.
     */
    private val circleRadius get() = width / 2f - shadowRadius / 2f
    private val innerCircleRadius get() = width / 2f * 0.85f - shadowRadius / 2f
    private val shadowRadius get() = if (applyShadow) width / 2f - width / 2f * 0.85f else 0f
    private val horizontalCenter get() = width.toFloat() / 2f
    private val verticalCenter get() = height.toFloat() / 2f
    private var mTypeface: Typeface? = Typeface.DEFAULT

    private val mainCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        style = Paint.Style.FILL
    }

    private var ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) // CLEAR for "cutting" priority
    }

    /**
     * Created on first use in onDraw, so strokeWidth (circleRadius minus innerCircleRadius, 7.5
     * for width 100) is fixed from the width at that moment; the paint fills, so strokeWidth only
     * feeds radius arithmetic.
     */
    private val circlePaint by lazy(LazyThreadSafetyMode.NONE) { createCheckmarkPaint(this) }

    /**
     * The typeface is taken from mTypeface on first access, after init has resolved the font
     * attribute.
     */
    private val textPaint by lazy(LazyThreadSafetyMode.NONE) {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = noColor
            typeface = mTypeface
        }
    }
    /**
     * True from the start of a checked change until its animator ends or is cancelled; it switches
     * onDraw to the animated path.
     */
    private var animating = false
    private var currentAnimator: ValueAnimator? = null
    internal var animatedRadius = 0f
    private var textBounds = Rect()
    var supportsMultipleChoiceMode = false
    private var multipleChoiceBgColor: Int = context.getColor(R.color.fenriro_color_multiple_grid_radio_button_bg)

    init {
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonWithNumber)
        defaultBgColor = attributes.getColor(R.styleable.RadioButtonWithNumber_bnb_sdk_radioButton_bgColor, defaultBgColor)
        borderColor = attributes.getColor(R.styleable.RadioButtonWithNumber_bnb_border_color, borderColor)
        checkedCircleColor = attributes.getColor(R.styleable.RadioButtonWithNumber_bnb_checked_circle_color, checkedCircleColor)
        shrinkOnCheck = attributes.getBoolean(R.styleable.RadioButtonWithNumber_bnb_shrink_on_check, false)

        // Only a positive resource id is loaded; a missing font leaves mTypeface null and logs a
        // warning, sent to the SDK logger only when one is configured.
        val fontId = attributes.getResourceId(R.styleable.RadioButtonWithNumber_bnb_font, -1)
        if (fontId > 0) {
            mTypeface = try {
                ResourcesCompat.getFont(context, fontId)
            } catch (e: Resources.NotFoundException) {
                Log.w("CoreContextEx", "Cannot get font resource", e)
                if (LogConfig.logger != null) {
                    SdkLog.warn("CoreContextEx", "Cannot get font resource")
                }
                null
            }
        }

        // Falls back to white, not to the theme color assigned in the field initializer.
        checkmarkColor = attributes.getColor(R.styleable.RadioButtonWithNumber_bnb_checkmark_color, noColor)
        shadowColor = attributes.getColor(R.styleable.RadioButtonWithNumber_bnb_shadow_color, shadowColor)

        attributes.recycle()
        // Software layer, so the shadow layers and the CLEAR-mode disc are rendered into this
        // view's own bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        with(mainCirclePaint) {
            color = borderColor
            isDither = true
        }

        with(ringPaint) {
            color = borderColor
        }
    }

    fun setCheckedAnimated(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            // Cancelling first lets the old animator's end callback reset animating before the new
            // animator sets it back to true.
            currentAnimator?.cancel()

            if (checked) {
                animating = true
                // Checking shrinks the cleared disc from innerCircleRadius to zero over 250 ms.
                val animator = ValueAnimator.ofFloat(innerCircleRadius, 0f)
                currentAnimator = animator
                animator.duration = ANIMATION_DURATION
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    animatedRadius = value
                    // Below 10 px the clear paint becomes fully transparent; unchecking restores
                    // alpha 255 once the radius passes 1.
                    if (animatedRadius < 10f) {
                        clearPaint.alpha = 0
                    }
                    invalidate()
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                        invalidate()
                    }
                })
                animator.start()

            } else {
                animating = true
                // Unchecking grows the disc back from zero to innerCircleRadius.
                val animator = ValueAnimator.ofFloat(0f, innerCircleRadius)
                currentAnimator = animator
                animator.duration = ANIMATION_DURATION
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    animatedRadius = value
                    if (animatedRadius > 1f) {
                        clearPaint.alpha = 255
                    }
                    invalidate()
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animating = false
                        invalidate()
                    }
                })
                animator.start()
            }
        } else {
            // No state change, so only a redraw is requested.
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val isChecked = this@RadioButtonWithNumber.checked
        val shouldShrink = shrinkOnCheck
        val shadowColor = shadowColor

        // The background disc is skipped only for a checked, non-shrinking button, which fills
        // circleRadius instead; its radius, innerCircleRadius plus half the strokeWidth, is 42.5
        // for width 100 with a shadow.
        if ((isChecked && shouldShrink) || !isChecked) {
            // draw background for RadioButton
            if (applyShadow) {
                circlePaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            }

            canvas.drawCircle(
                horizontalCenter,
                verticalCenter,
                innerCircleRadius + circlePaint.strokeWidth / 2,
                circlePaint
            )
        }

        val actualRadius = if (isChecked && !shouldShrink) circleRadius else innerCircleRadius
        val appliedShadow = applyShadow

        // Main circle
        if (animating) {
            // While unchecking, the main circle keeps the color of the previous frame and only
            // loses its shadow.
            if (isChecked) {
                mainCirclePaint.color = bgColor
            } else {
                // Circle outline
                mainCirclePaint.clearShadowLayer()
            }
            canvas.drawCircle(horizontalCenter, verticalCenter, actualRadius, mainCirclePaint)

            // Animated clear circle for background transparency
            canvas.drawCircle(horizontalCenter, verticalCenter, animatedRadius, clearPaint)
            // The same disc is then filled with ringPaint in borderColor.
            canvas.drawCircle(horizontalCenter, verticalCenter, animatedRadius, ringPaint)
        } else {
            mainCirclePaint.color = if (isChecked) bgColor else borderColor

            // With a shadow the circle is drawn half a strokeWidth smaller, e.g. 38.75 - 3.75 = 35
            // for an unchecked button of width 100.
            if (appliedShadow) {
                mainCirclePaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                canvas.drawCircle(
                    horizontalCenter, verticalCenter, actualRadius - circlePaint.strokeWidth / 2, mainCirclePaint)
            } else {
                canvas.drawCircle(horizontalCenter, verticalCenter, actualRadius, mainCirclePaint)
            }
        }

        // Serial number
        if (checked) {
            with(textPaint) {
                // For example, circleRadius 46.25 gives a text size of 40.7 for "12" and 55.5 for
                // "3".
                textSize =
                    circleRadius * if (serialNumber.length > 1) 0.88f else 1.2f
                getTextBounds(serialNumber, 0, serialNumber.length, textBounds)
                // Offsets by the measured bounds so the glyphs' box, rather than the baseline
                // origin, is centered on the view center.
                canvas.drawText(
                    serialNumber,
                    horizontalCenter - textBounds.width() / 2f - textBounds.left,
                    verticalCenter + textBounds.height() / 2f - textBounds.bottom,
                    this
                )
            }
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 250L

        /**
         * Needs a laid-out view, because strokeWidth is derived from the current width.
         */
        fun createCheckmarkPaint(number: RadioButtonWithNumber): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = number.checkmarkColor
                style = Paint.Style.FILL
                strokeWidth = number.circleRadius - number.innerCircleRadius
            }
        }
    }
}
