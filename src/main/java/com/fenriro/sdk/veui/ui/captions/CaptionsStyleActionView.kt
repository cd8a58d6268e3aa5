package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import captions.CaptionsActionCallback
import com.fenriro.sdk.veui.R
import app.databinding.CaptionsStyleBinding
import app.gallery.host.TextAlignment
import util.ViewUtils

/**
 * A row of buttons that control the style of caption text
 */
internal class CaptionsStyleActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set this property to true if the view should show extra parameters to control text appearance.
     */
    var supportsAppearanceParams: Boolean = false
        set(value) {
            field = value
            // Only the extra appearance controls are hidden. The rest of the row stays visible.
            binding.appearanceParams.isVisible = value
        }

    /**
     * A callback for the view actions.
     */
    var actionCallback: CaptionsActionCallback? = null

    /**
     * Text alignment impacts align icon in the view.
     */
    var currentTextAlignment: app.gallery.host.TextAlignment = app.gallery.host.TextAlignment.DEFAULT
        set(value) {
            field = value
            updateIcons()
        }

    /**
     * Text fill impacts fill icon in the view.
     */
    var textFillBackground: Boolean = false
        set(value) {
            field = value
            updateIcons()
        }


    // Icons to be used for align action
    private val alignIcons = intArrayOf(R.drawable.bnb_captions_style_align_left, R.drawable.bnb_captions_style_align_center, R.drawable.bnb_captions_style_align_right)

    // Icons to be used for fill action
    private val fillIcons = intArrayOf(R.drawable.bnb_captions_style_paint_drop_empty, R.drawable.bnb_captions_style_paint_drop_full)

    // View binding to access child views
    val binding: CaptionsStyleBinding =
        CaptionsStyleBinding.inflate(LayoutInflater.from(getContext()), this)

    /**
     * This block must stay below the binding declaration, because init blocks and property
     * initializers run in order.
     */
    init {
        // Prefix, style and bold have fixed icons. Align and fill icons depend on state and are
        // set in updateIcons.
        binding.prefix
            .setImageResource(R.drawable.bnb_captions_style_prefix)
        ViewUtils.setOnClickAction(binding.prefix) {
            actionCallback?.onPrefixClicked()
        }
        binding.style
            .setImageResource(R.drawable.bnb_captions_style_style)
        ViewUtils.setOnClickAction(binding.style) {
            actionCallback?.onStyleClicked()
        }
        ViewUtils.setOnClickAction(binding.align) {
            actionCallback?.onAlignClicked()
        }
        ViewUtils.setOnClickAction(binding.fill) {
            actionCallback?.onFillClicked()
        }
        binding.bold
            .setImageResource(R.drawable.bnb_captions_style_bold)
        ViewUtils.setOnClickAction(binding.bold) {
            actionCallback?.onBoldClicked()
        }
        // Property initial values skip their setters, so the first icons must be set explicitly.
        updateIcons()
    }

    internal fun updateIcons() {
        // Index 0 is the empty drop and 1 is the full one.
        binding.fill.setImageResource(fillIcons[if (textFillBackground) 1 else 0])
        // The alignment code is used as an index. It must be 0, 1 or 2, in left, center, right
        // order.
        binding.align.setImageResource(alignIcons[currentTextAlignment.code])
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
