/*
 * Shows an effect as a bordered image, a title and a download icon, built from an inflated overlay
 * row and configured once from styled attributes. The attributes set the image margins, corner
 * radius and border, the icon, and a LayoutMode that chooses the constraints for the title.
 * Setting effect updates the border, the title text and the text appearance from the checked and
 * downloading flags, and resets the scale to defaultScale. setTitleVisible can show the title only
 * when the layout mode is not NONE.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import app.R
import app.databinding.OverlayRowBinding
import com.fenriro.sdk.core.effects.CheckableArEffect
import search.LayoutMode

/**
 * [ConstraintLayout] that shows a [CheckableArEffect] as a bordered image
 * with an optional title.
 */
class CheckableArEffectView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * This is lateinit, so reading effect before it is first set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var checkableArEffect: CheckableArEffect
    var effect: CheckableArEffect
        get() = checkableArEffect
        set(newEffect) {
            checkableArEffect = newEffect
            // One rule drives both the border and the text appearance: active only while checked
            // and not downloading.
            effectImageView.drawBorder = newEffect.checked && !newEffect.isDownloading
            effectTitleView.run {
                text = newEffect.arEffect.name
                setTextAppearance(
                    when {
                        newEffect.checked && !newEffect.isDownloading -> activeTextAppearance
                        else -> inactiveTextAppearance
                    }
                )
            }
            // Every assignment resets the scale to defaultScale. selectedScale is not applied here
            // and is left public for callers.
            scaleX = defaultScale
            scaleY = defaultScale
        }
    val selectedScale: Float
    val defaultScale: Float
    /**
     * Inflated during property initialization, before the init block runs, so init can already
     * reach the child views.
     */
    private val binding: OverlayRowBinding =
        OverlayRowBinding.inflateInto(LayoutInflater.from(context), this)
    /**
     * These casts throw ClassCastException if the row layout holds other view types.
     */
    val effectImageView get() = binding.primaryView as BorderedImageView
    private val effectTitleView get() = binding.secondaryView as TextView
    private val state: LayoutMode
    private val inactiveTextAppearance: Int
    private val activeTextAppearance: Int

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CheckableEffectView).apply {
            selectedScale = getFloat(R.styleable.CheckableEffectView_checked_scale, 1.2f)
            defaultScale = getFloat(R.styleable.CheckableEffectView_unchecked_scale, 1.0f)
            val cornerRadius = getDimension(R.styleable.CheckableEffectView_image_corner_radius, 0f)
            effectImageView.apply {
                this.cornerRadius = cornerRadius
                setBorderDrawable(getResourceId(R.styleable.CheckableEffectView_image_border, 0))
            }
            val downloadBitmap = getResourceId(R.styleable.CheckableEffectView_download_icon, 2131231326)
            (binding.tertiaryView as ImageView).setImageResource(downloadBitmap)
            // The image_inset value becomes the start and end margins of the image. The NONE and
            // START modes also use it as the bottom margin. image_top_inset becomes the top
            // margin.
            val downloadMargin = getDimensionPixelOffset(R.styleable.CheckableEffectView_image_inset, 0)
            val downloadSize = getDimensionPixelOffset(R.styleable.CheckableEffectView_image_top_inset, 0)
            val titleMargin = getDimensionPixelOffset(R.styleable.CheckableEffectView_name_margin, 0)
            effectImageView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                updateMarginsRelative(start = downloadMargin, top = downloadSize, end = downloadMargin)
            }
            val titleType = getInt(R.styleable.CheckableEffectView_layout_mode, 2)
            // Throws NoSuchElementException if the attribute holds a value no LayoutMode has.
            state = LayoutMode.values().first { it.value == titleType }
            val constraintSet = ConstraintSet()
            // Cloning copies the constraints already inflated, so only the connections made below
            // change.
            constraintSet.clone(this@CheckableArEffectView)
            val targetViewId = effectImageView.id
            val secondaryViewId = effectTitleView.id
            when (state) {
                // The image bottom is pinned to the parent, and the title bottom lines up with the
                // image bottom. The title is hidden in this mode anyway.
                LayoutMode.NONE -> {
                    constraintSet.connect(
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        downloadMargin
                    )
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.BOTTOM,
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        titleMargin
                    )
                }
                // The title hangs titleMargin below the image and is also tied to the parent
                // bottom. A vertical bias of 0 keeps it at the top of the space between the two.
                LayoutMode.CENTER -> {
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.TOP,
                        targetViewId,
                        ConstraintSet.BOTTOM,
                        titleMargin
                    )
                    constraintSet.connect(
                        secondaryViewId,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.getConstraint(secondaryViewId).layout.verticalBias = 0f
                }
                // Only the image bottom is pinned; the title keeps its inflated constraints.
                LayoutMode.START -> {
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
            effectTitleView.visibility =
                if (state != LayoutMode.NONE) View.VISIBLE else View.GONE
            inactiveTextAppearance = getResourceId(R.styleable.CheckableEffectView_unchecked_text_appearance, 2132018049)
            activeTextAppearance = getResourceId(R.styleable.CheckableEffectView_checked_text_appearance, 2132018048)
            recycle()
        }
        // Lets children draw beyond this layout's bounds.
        this.clipChildren = false
    }

    /**
     * A title hidden by the layout mode stays hidden whatever is passed.
     */
    fun setTitleVisible(isTitleVisible: Boolean) {
        effectTitleView.visibility =
            if (isTitleVisible && state != LayoutMode.NONE) View.VISIBLE else View.GONE
    }
}
