/*
 * Builds the editor's row of action buttons from one inflated layout. Init finds every child,
 * wraps them in a binding, gives each button a non-active and an active icon, then places the
 * start guideline and aligns the button container using the editor-actions theme. Afterwards,
 * callers only show or hide single buttons through the setSupports methods, which reach them
 * through the binding. Icons, guideline and alignment are set once in init, and no method here
 * reads them again.
 */
package com.fenriro.sdk.veui.ui.widget

import app.ui.search.LayoutDirection
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.veui.R
import com.bumptech.glide.c_2
import databinding.EditorActionsBinding
import app.dispatch2.resolveThemeResourceId

/**
 * This is the (Context, AttributeSet) constructor that layout inflation calls. When attrs is null,
 * every styled lookup below falls back to its default.
 */
internal class EditorActionsView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Assigned once in init, so the setSupports methods and outside callers reach the buttons here
     * instead of searching the view tree.
     */
    val binding: EditorActionsBinding

    init {
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout, so the lookups below must come after it.
        LayoutInflater.from(context).inflate(2131558706, this)

        // finds a required child view or fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            c_2.j(this, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // A missing id throws during construction, so a layout that drops any of these children
        // fails at once rather than later in a setter.
        val editorAutoCutBtn = requireChild<TitledImageView>(2131362220)
        val editorBlurEffectsBtn = requireChild<TitledImageView>(2131362228)
        val fixedIconBtn = requireChild<TitledImageView>(2131362231)
        val editorInteractionsBtn = requireChild<TitledImageView>(2131362246)
        val editorLutsEffectsBtn = requireChild<TitledImageView>(2131362251)
        val editorMaskEffectsBtn = requireChild<TitledImageView>(2131362252)
        val editorMusicBtn = requireChild<TitledImageView>(2131362254)
        val actionLabel = requireChild<TextView>(2131362257)
        val editorStickersBtn = requireChild<TitledImageView>(2131362266)
        val editorTextBtn = requireChild<TitledImageView>(2131362277)
        val editorTimeEffectsBtn = requireChild<TitledImageView>(2131362293)
        val editorViewConfigBtn = requireChild<TextView>(2131362299)
        val editorVisualEffectsBtn = requireChild<TitledImageView>(2131362302)
        val editorActionsStartGuideline = requireChild<Guideline>(2131362473)
        val buttonsImageContainer = requireChild<LinearLayout>(2131362500)

        // The views are passed by position. Most share the TitledImageView type, so swapping two
        // would still compile and hand callers the wrong button.
        binding = EditorActionsBinding(
            this,
            editorAutoCutBtn,
            editorBlurEffectsBtn,
            fixedIconBtn,
            editorInteractionsBtn,
            editorLutsEffectsBtn,
            editorMaskEffectsBtn,
            editorMusicBtn,
            actionLabel,
            editorStickersBtn,
            editorTextBtn,
            editorTimeEffectsBtn,
            editorViewConfigBtn,
            editorVisualEffectsBtn,
            editorActionsStartGuideline,
            buttonsImageContainer
        )
        // Kept open until the recycle at the end of init, because a TypedArray must not be read
        // after it is recycled.
        val styles = context.obtainStyledAttributes(attrs, R.styleable.EditorActionsView)

        // connect styles with image buttons
        editorMusicBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(10),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(11),
                2131231326
            )
        )
        editorMusicBtn.setImageBackgroundResource(2131231658)

        editorAutoCutBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(0),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(1),
                2131231326
            )
        )

        editorStickersBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(12),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(13),
                2131231326
            )
        )
        editorVisualEffectsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(18),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(19),
                2131231326
            )
        )
        editorInteractionsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(6),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(7),
                2131231326
            )
        )

        editorTextBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(14),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(15),
                2131231326
            )
        )
        editorTimeEffectsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(16),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(17),
                2131231326
            )
        )
        editorTimeEffectsBtn.setImageBackgroundResource(2131231944)
        editorBlurEffectsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(2),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(3),
                2131231326
            )
        )

        // Unlike the other buttons, these icons are fixed resources, so the view's attributes
        // cannot change them.
        fixedIconBtn.setStateIcons(
            nonActiveResId = 2131231297,
            activeResId = 2131231298
        )
        fixedIconBtn.setImageBackgroundResource(2131231285)
        editorMaskEffectsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(8),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(9),
                2131231326
            )
        )
        editorLutsEffectsBtn.setStateIcons(
            nonActiveResId = styles.getResourceId(
                styles.getIndex(4),
                2131231326
            ),
            activeResId = styles.getResourceId(
                styles.getIndex(5),
                2131231326
            )
        )

        val verticalMarginDefaultPx = context.resources.getDimensionPixelSize(R.dimen.bui_button_size)

        // button size as defined by the editor theme
        val buttonSizeValue = TypedValue()
        // The editor-actions theme id is looked up from the host context and wrapped, so its
        // attributes are read apart from the view's own theme.
        ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.editorActionsTheme)).theme
            .resolveAttribute(R.attr.iabButtonSize, buttonSizeValue, true)
        val buttonSizeAttrs = context.obtainStyledAttributes(buttonSizeValue.data, intArrayOf(R.attr.iabButtonSize))
        val verticalMarginPx = buttonSizeAttrs.getDimensionPixelSize(0, verticalMarginDefaultPx)
        buttonSizeAttrs.recycle()
        val bottomButtonMarginPx = context.resources.getDimensionPixelSize(R.dimen.bui_margin_general)
        // Example: with a general margin of 16 px and a size of 48 px, the guideline begins 16 +
        // 48 / 2 = 40 px from the start. Integer division drops an odd pixel, so 49 px also gives
        // 40.
        editorActionsStartGuideline.setGuidelineBegin(bottomButtonMarginPx + (verticalMarginPx / 2))

        // When the theme lacks editorActionsAlignment, getInt returns 3, and that value goes to
        // fromValue.
        val alignmentAttrs = ContextThemeWrapper(context, context.resolveThemeResourceId(R.attr.editorActionsTheme))
            .obtainStyledAttributes(intArrayOf(R.attr.editorActionsAlignment))
        val alignmentValue = alignmentAttrs.getInt(0, 3)
        alignmentAttrs.recycle()

        // Only CENTER takes the first branch; every other value from fromValue uses the
        // start-aligned branch.
        when (LayoutDirection.fromValue(alignmentValue)) {
            LayoutDirection.CENTER -> {
                buttonsImageContainer.gravity = Gravity.CENTER
                // clone copies the current constraints of every child, connect edits only the
                // container's, and applyTo writes the whole set back. Cloning first keeps the
                // other children as the layout defined them.
                ConstraintSet().run {
                    clone(this@EditorActionsView)
                    connect(
                        buttonsImageContainer.id,
                        ConstraintSet.START,
                        editorActionsStartGuideline.id,
                        ConstraintSet.START
                    )
                    connect(
                        buttonsImageContainer.id,
                        ConstraintSet.END,
                        editorActionsStartGuideline.id,
                        ConstraintSet.END
                    )
                    applyTo(this@EditorActionsView)
                }
            }

            else -> {
                buttonsImageContainer.gravity = Gravity.START
                ConstraintSet().run {
                    clone(this@EditorActionsView)
                    connect(
                        buttonsImageContainer.id,
                        ConstraintSet.START,
                        editorActionsStartGuideline.id,
                        ConstraintSet.START
                    )
                    applyTo(this@EditorActionsView)
                }
            }
        }

        // Must stay after every icon read above, since reading a recycled TypedArray fails.
        styles.recycle()
    }

    /**
     * GONE, unlike INVISIBLE, drops the button from measurement, so the LinearLayout closes the
     * gap and the remaining buttons shift together.
     */
    fun setSupportsMusicMixer(supports: Boolean) {
        binding.editorMusicBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsAutoCut(supports: Boolean) {
        binding.editorAutoCutBtn.visibility = View.GONE
    }

    fun setSupportsStickers(supports: Boolean) {
        binding.editorStickersBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsVisualEffects(supports: Boolean) {
        binding.editorVisualEffectsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsInteractions(supports: Boolean) {
        binding.editorInteractionsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsJallaLio(supports: Boolean) {
        binding.editorTextBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsTimeEffects(supports: Boolean) {
        binding.editorTimeEffectsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsBlurEffects(supports: Boolean) {
        binding.editorBlurEffectsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsMaskEffects(supports: Boolean) {
        binding.editorMaskEffectsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsConfigView(supports: Boolean) {
        binding.editorViewConfigBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }

    fun setSupportsColorEffects(supports: Boolean) {
        binding.editorLutsEffectsBtn.visibility = if (supports) View.VISIBLE else View.GONE
    }
}
