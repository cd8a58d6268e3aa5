/*
 * Shows one checkable effect as an image with an optional name, placed by a layout mode read from
 * XML. The constructor reads scales, image geometry and text appearances from styled attributes,
 * then rewires the bottom constraints of the image and the name for that mode. Setting effect
 * fills in the title, border and text appearance and resets the scale to unchecked without
 * animating. animateScale then animates to the scale that matches the checked flag, so effect must
 * be set before animateScale is called.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.core.view.updatePadding
import com.fenriro.sdk.core.effects.CheckableEffect
import app.databinding.OverlayRowBinding
import app.R
import search.LayoutMode

class CheckableEffectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * The image and name come from this binding's primaryView and secondaryView, cast on each read
     * to BorderedImageView and TextView; views of other types fail with ClassCastException.
     */
    private val binding: OverlayRowBinding = OverlayRowBinding.inflateInto(
        LayoutInflater.from(context), this
    )

    /**
     * Stays unset until effect is first assigned; reading effect or calling animateScale before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var checkableEffect: CheckableEffect

    var effect: CheckableEffect
        get() = checkableEffect
        set(newEffect) {
            checkableEffect = newEffect

            effectImage.drawBorder = newEffect.checked

            val nameView = binding.secondaryView as TextView
            nameView.text = checkableEffect.effect.title
            nameView.setTextAppearance(
                when (checkableEffect.checked) {
                    true -> checkedTextAppearance
                    else -> uncheckedTextAppearance
                }
            )

            // Every assignment snaps back to the unchecked scale, even for a checked effect, so
            // the enlarged size is reached only through animateScale.
            scaleX = uncheckedScale
            scaleY = uncheckedScale
        }

    val effectImage: BorderedImageView get() = binding.primaryView as BorderedImageView
    private val checkedScale: Float
    private val uncheckedScale: Float
    private val layoutMode: LayoutMode
    private val uncheckedTextAppearance: Int
    private val checkedTextAppearance: Int

    init {
        val nameView = binding.secondaryView as TextView

        val ta = context.obtainStyledAttributes(attrs, R.styleable.CheckableEffectView)
        checkedScale = ta.getFloat(R.styleable.CheckableEffectView_checked_scale, 1.2f)
        uncheckedScale = ta.getFloat(R.styleable.CheckableEffectView_unchecked_scale, 1f)

        val layoutModeValue = ta.getInt(R.styleable.CheckableEffectView_layout_mode, 2)
        // Matches on each mode's value, not its ordinal; an attribute value that no mode has makes
        // first throw NoSuchElementException.
        layoutMode = LayoutMode.values().first { it.value == layoutModeValue }

        effectImage.apply {
            cornerRadius = ta.getDimension(R.styleable.CheckableEffectView_image_corner_radius, 0f)
            setBorderDrawable(ta.getResourceId(R.styleable.CheckableEffectView_image_border, 0))

            val imageInset = ta.getDimensionPixelOffset(R.styleable.CheckableEffectView_image_inset, 0)
            val nameMargin = ta.getDimensionPixelOffset(R.styleable.CheckableEffectView_name_margin, 0)
            // Start, top and end get the inset; the bottom is left to the constraints below, which
            // use imageInset or nameMargin depending on the mode.
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                updateMarginsRelative(start = imageInset, top = imageInset, end = imageInset)
            }

            val imageSize = ta.getDimensionPixelSize(R.styleable.CheckableEffectView_image_size, 0)
            // A size of zero or less, including a missing attribute, keeps the image size given by
            // the layout.
            if (imageSize > 0) {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = imageSize
                    height = imageSize
                }
            }

            ConstraintSet().apply {
                // Cloning first keeps every existing constraint, plus the margins and size set
                // above, so applyTo changes only the bottom connections made here; inside this
                // block, id is the image's id.
                clone(this@CheckableEffectView)

                // Branches follow the declaration order of LayoutMode
                when (layoutMode.ordinal) {
                    // The name's bottom sits nameMargin above the image's bottom, so the name
                    // overlaps the lower edge of the image.
                    0 -> {
                        connect(
                            id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                            imageInset
                        )
                        connect(
                            nameView.id,
                            ConstraintSet.BOTTOM,
                            id,
                            ConstraintSet.BOTTOM,
                            nameMargin
                        )
                    }
                    // The image sits nameMargin above the name, and the name rests on the parent's
                    // bottom with its bottom padding supplying the inset; goneBottomMargin keeps
                    // that inset for the image when the name is gone.
                    1 -> {
                        connect(
                            id,
                            ConstraintSet.BOTTOM,
                            nameView.id,
                            ConstraintSet.TOP,
                            nameMargin
                        )
                        connect(
                            nameView.id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                        )
                        nameView.updatePadding(bottom = imageInset)
                        getConstraint(id).layout.goneBottomMargin = imageInset
                    }
                    // Only the image is pinned to the parent's bottom; the name keeps whatever
                    // constraints the cloned layout gave it.
                    2 -> {
                        connect(
                            id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM,
                            imageInset
                        )
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }.applyTo(this@CheckableEffectView)

            // In NONE mode the name stays hidden, because setTitleVisible also checks the mode.
            nameView.isVisible = layoutMode != LayoutMode.NONE
        }

        uncheckedTextAppearance = ta.getResourceId(
            R.styleable.CheckableEffectView_unchecked_text_appearance,
            R.style.TextAppearance_FenriroSdk_CameraContainer_EffectsItem
        )

        checkedTextAppearance = ta.getResourceId(
            R.styleable.CheckableEffectView_checked_text_appearance,
            R.style.TextAppearance_FenriroSdk_CameraContainer_EffectsItem_Checked
        )
        // All attribute reads happen before recycle; the text appearances read last are used only
        // by the effect setter.
        ta.recycle()
        clipChildren = false
    }

    fun animateScale() {
        // Animates from the current scale over 200 ms; with the default attributes, a checked
        // effect grows from 1 to 1.2.
        animate().apply {
            val scale = when (effect.checked) {
                true -> checkedScale
                false -> uncheckedScale
            }
            scaleX(scale)
            scaleY(scale)
            duration = 200L
        }.start()
    }

    fun setTitleVisible(visible: Boolean) {
        val nameView = binding.secondaryView as TextView
        nameView.isVisible = visible && layoutMode != LayoutMode.NONE
    }
}
