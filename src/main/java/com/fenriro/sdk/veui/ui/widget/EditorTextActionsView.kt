package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.c_2
import app.databinding.TextActionsBinding
import overlay.TextActionCallback
import editor.overlay.TextActionClickListener
import styleable.StyleableAttrs
import util.ViewUtils

/**
 * Text editing toolbar whose fill and alignment icons follow the current fill flag and text
 * alignment.
 */
internal class EditorTextActionsView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Index 0 is the icon without a fill background, index 1 the icon with one.
     */
    private val fillIcons: IntArray
    private val alignmentIcons: IntArray

    private var textFillBackground = false

    /**
     * Every assignment refreshes the icons, so the alignment button always matches this value.
     */
    var currentTextAlignment: app.gallery.host.TextAlignment = app.gallery.host.TextAlignment.DEFAULT
        set(value) {
            field = value
            updateIcons()
        }

    var actionCallback: TextActionCallback? = null

    val binding: TextActionsBinding

    init {
        LayoutInflater.from(context).inflate(2131558723, this)

        // finds a required child view or fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            c_2.j(this, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val editorTextAlignBtn = requireChild<ImageView>(2131362275)
        val editorTextAppearanceParamsGroup = requireChild<Group>(2131362276)
        val topRight = requireChild<ImageView>(2131362278)
        val editorTextDoneBtn = requireChild<TextView>(2131362282)
        val editorTextFillBtn = requireChild<ImageView>(2131362283)
        val editorTextSettingParamsGroup = requireChild<Group>(2131362287)
        val bottomRight = requireChild<ImageView>(2131362289)

        binding = TextActionsBinding(
            this,
            editorTextAlignBtn,
            editorTextAppearanceParamsGroup,
            topRight,
            editorTextDoneBtn,
            editorTextFillBtn,
            editorTextSettingParamsGroup,
            bottomRight
        )
        val styles = context.obtainStyledAttributes(attrs, StyleableAttrs.editorTextActionsAttrs)

        val fillImageLeft = styles.getResourceId(
            2,
            2131231326
        )
        val fillImageRight = styles.getResourceId(
            3,
            2131231326
        )

        fillIcons = intArrayOf(fillImageLeft, fillImageRight)

        val textAlignImageLeft = styles.getResourceId(
            7,
            2131231326
        )
        val textAlignImageCenter = styles.getResourceId(
            5,
            2131231326
        )
        val textAlignImageRight = styles.getResourceId(
            6,
            2131231326
        )

        // Positions are read by currentTextAlignment.index, so this order must match those index
        // values.
        alignmentIcons = intArrayOf(textAlignImageLeft, textAlignImageCenter, textAlignImageRight)

        val addTextDrawable = styles.getResourceId(0, 2131231326)
        val confirmDrawable =
            styles.getResourceId(1, 2131231326)

        // When the attribute is absent, the done button stays visible.
        val supportAppearanceParams = styles.getBoolean(4, true)
        styles.recycle()

        editorTextDoneBtn.visibility = if (supportAppearanceParams) {
            View.VISIBLE
        } else {
            View.GONE
        }

        bottomRight.setImageResource(confirmDrawable)
        bottomRight.run {
            // The codes 0 to 4 tell TextActionClickListener which button was tapped and must stay
            // distinct.
            ViewUtils.setOnClick(
                this,
                TextActionClickListener(this@EditorTextActionsView, 0)
            )
        }
        topRight.setImageResource(addTextDrawable)
        topRight.run {
            ViewUtils.setOnClick(
                this,
                TextActionClickListener(this@EditorTextActionsView, 1)
            )
        }
        ViewUtils.setOnClick(editorTextDoneBtn, TextActionClickListener(this@EditorTextActionsView, 2))
        ViewUtils.setOnClick(editorTextAlignBtn, TextActionClickListener(this@EditorTextActionsView, 3))
        ViewUtils.setOnClick(editorTextFillBtn, TextActionClickListener(this@EditorTextActionsView, 4))

        // Runs only after both icon arrays are assigned, since updateIcons indexes into them.
        updateIcons()
    }

    /**
     * Throws if the alignment index falls outside the three alignment icons.
     */
    fun updateIcons() {
        binding.second.setImageResource(fillIcons[if (textFillBackground) 1 else 0])
        binding.first.setImageResource(alignmentIcons[currentTextAlignment.index])
    }

    val textFillBackgroundEnabled: Boolean get() = textFillBackground

    /** The fill flag, under the name the click listener reads it by. */
    val e0: Boolean get() = textFillBackground

    @JvmName("assignActionCallback")
    fun setActionCallback(callback: TextActionCallback?) {
        actionCallback = callback
    }

    fun setTextFillBackground(value: Boolean) {
        textFillBackground = value
        updateIcons()
    }

    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        binding.firstGroup.visibility = if (supportsAppearanceParams) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setSupportsSettingParams(supportSettingParams: Boolean) {
        binding.secondGroup.visibility = if (supportSettingParams) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
