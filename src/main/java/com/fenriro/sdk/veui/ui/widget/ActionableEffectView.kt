/*
 * Shows one effect as a list item: a thumbnail with an optional title, an icon and a progress
 * indicator, all inflated into this layout. The constructor binds each child, reads the styled
 * attributes once and applies them, then installs a touch listener. The effect must be set with
 * setEffect before it is read.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.bumptech.glide.c_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.databinding.EffectItemBinding
import effects.EffectPickerCallback as ActionableEffectCallback
import editor.overlay.EffectAnimationListener
import styleable.StyleableAttrs
import app.tasks.DispatchingTouchListener

class ActionableEffectView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {
    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The setter gets another JVM name because a Kotlin property setter would compile to
     * setEffect(Effect2), which clashes with the setEffect method declared below.
     */
    @set:JvmName("setEffectProperty")
    lateinit var effect: Effect2

    var callback: ActionableEffectCallback? = null

    val binding: EffectItemBinding

    /**
     * Read from attribute index 3 with a default of 1.2, which is 20% larger than the default rest
     * scale of 1.0 read from index 4.
     */
    val activeScale: Float
    private val restScale: Float

    val gestureHandler =
        EffectAnimationListener(this)

    init {
        LayoutInflater.from(context)
            .inflate(2131558693, this)

        // Look up the inflated children; a missing one fails with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val progressView: CircularProgressIndicator = c_2.j(this, 2131362165)
            ?: throw missingView(2131362165)
        val iconView: ImageView = c_2.j(this, 2131362304)
            ?: throw missingView(2131362304)
        val thumbnailView: BorderedImageView = c_2.j(this, 2131362306)
            ?: throw missingView(2131362306)
        val titleView: TextView = c_2.j(this, 2131362309)
            ?: throw missingView(2131362309)
        binding = EffectItemBinding(this, progressView, iconView, thumbnailView, titleView)

        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.ActionableEffectView)

        activeScale = a.getFloat(3, 1.2f)
        restScale = a.getFloat(4, 1.0f)

        val cornerSize = a.getDimension(1, 0f)

        val labelVisible = a.getBoolean(5, true)

        val borderRes = a.getResourceId(0, 0)

        val icon = a.getResourceId(2, 2131231326)
        binding.thumbnail.apply {
            cornerRadius = cornerSize
            binding.label.visibility = if (labelVisible) {
                VISIBLE
            } else {
                GONE
            }
            setBorderDrawable(borderRes)
        }
        iconView.setImageResource(icon)

        // The TypedArray is recycled only after every attribute has been read, because it must not
        // be read from after recycling.
        a.recycle()

        // Stops children from being clipped, so a thumbnail scaled above 1.0 can draw past its
        // layout box.
        clipChildren = false

        setOnTouchListener(DispatchingTouchListener(4, this))
    }

    fun animateScaleReset() {
        binding.thumbnail
            .animate()
            .apply {
                clearAnimation()
                scaleX(restScale)
                scaleY(restScale)
                duration = 200L
                // A view reuses one property animator, so clearing the listener keeps one set by
                // an earlier animation from firing again.
                setListener(null)
            }
            .withEndAction(io.sentry.android.core.a_2(9, this))
            .start()
    }

    /**
     * Until this runs, reading effect throws, because the property is lateinit.
     */
    fun setEffect(newEffect: Effect2) {
        effect = newEffect
        binding.label.text = effect.title
    }
}
