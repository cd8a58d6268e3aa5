package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.databinding.OverlayRowBinding
import app.gallery.host.StyleableAttrs
import app.ui.search.ArEffectState
import com.fenriro.sdk.core.effects.CheckableArEffect
import views.setMargins

/**
 * [ConstraintLayout] that shows a [CheckableArEffect] as a bordered image
 * with an optional title.
 */
class CheckableArEffectView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Reading effect before it is first assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var checkableArEffect: CheckableArEffect
    var effect: CheckableArEffect
        get() = checkableArEffect
        set(newEffect) {
            checkableArEffect = newEffect
            // The border and the active title style both require the effect to be checked and not
            // downloading.
            binding.effectImageView.drawBorder = newEffect.checked && !newEffect.isDownloading
            binding.effectTitleView.run {
                text = newEffect.arEffect.name
                setTextAppearance(
                    when {
                        newEffect.checked && !newEffect.isDownloading -> activeTextAppearance
                        else -> inactiveTextAppearance
                    }
                )
            }
            // Every assignment resets the scale to defaultScale, dropping any earlier scaling.
            scaleX = defaultScale
            scaleY = defaultScale
        }
    val selectedScale: Float
    val defaultScale: Float
    /**
     * Property initializers run in declaration order, so binding must stay declared above the init
     * block that uses it.
     */
    private val binding: OverlayRowBinding =
        OverlayRowBinding.inflate(LayoutInflater.from(context), this)
    private val state: ArEffectState
    private val inactiveTextAppearance: Int
    private val activeTextAppearance: Int

    init {
        context.obtainStyledAttributes(attrs, StyleableAttrs.textAttrs).apply {
            selectedScale = getFloat(10, 1.2f)
            defaultScale = getFloat(11, 1.0f)
            val cornerRadius = getDimension(2, 0f)
            binding.effectImageView.apply {
                this.cornerRadius = cornerRadius
                setBorderDrawable(getResourceId(1, 0))
            }
            val downloadBitmap = getResourceId(3, 2131231326)
            binding.tertiaryView.setImageResource(downloadBitmap)
            val downloadMargin = getDimensionPixelOffset(5, 0)
            val downloadSize = getDimensionPixelOffset(6, 0)
            val titleMargin = getDimensionPixelOffset(7, 0)
            binding.effectImageView.setMargins(downloadMargin, downloadSize, downloadMargin)
            val titleType = getInt(8, 2)
            // Throws NoSuchElementException if the attribute holds a value no ArEffectState has.
            state = ArEffectState.values().first { it.value == titleType }
            val constraintSet = ConstraintSet()
            // The set starts from the current constraints. applyTo then replaces them, so the
            // connections below add to the inflated layout.
            constraintSet.clone(this@CheckableArEffectView)
            val targetViewId = binding.effectImageView.id
            val secondaryViewId = binding.effectTitleView.id
            when (state) {
                ArEffectState.NONE -> {
                    constraintSet.connect(
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        downloadMargin
                    )
                    // In NONE the title is hidden, yet its bottom stays aligned to the image
                    // bottom.
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.BOTTOM,
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        titleMargin
                    )
                }
                ArEffectState.CENTER -> {
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.TOP,
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        titleMargin
                    )
                    // The title sits between the image bottom and the parent bottom. Bias 0 pins
                    // it right under the image.
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.getConstraint(secondaryViewId).layout.verticalBias = 0f
                }
                ArEffectState.START -> {
                    constraintSet.connect(
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        downloadMargin
                    )
                }
            }
            constraintSet.applyTo(this@CheckableArEffectView)
            // Only NONE hides the title at setup.
            binding.effectTitleView.visibility =
                if (state != ArEffectState.NONE) View.VISIBLE else View.GONE
            inactiveTextAppearance = getResourceId(9, 2132018049)
            activeTextAppearance = getResourceId(0, 2132018048)
            recycle()
        }
        // Lets children draw past this layout's bounds.
        this.clipChildren = false
    }

    fun setTitleVisible(isTitleVisible: Boolean) {
        binding.effectTitleView.visibility =
            if (isTitleVisible && state != ArEffectState.NONE) View.VISIBLE else View.GONE
    }
}
