/*
 * Shows four caption text buttons and reports their changes to an EditorStateListener. first
 * cycles the alignment and third toggles the background fill. second and fourth are toggles, and
 * at most one of them is on at a time. Each state setter refreshes the icons through updateIcons,
 * and the two private toggles also fire a callback.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.veui.R
import app.databinding.EditorV2TextActionsBinding
import app.videoeditor.EditorStateListener
import app.gallery.host.TextAlignment
import util.ViewUtils

internal class EditorV2TextActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A callback for the view actions.
     */
    var actionCallback: EditorStateListener? = null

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
    var textFillBackground: Boolean = true
        set(value) {
            field = value
            updateIcons()
        }

    /**
     * Its setter reports through onPlayingChanged on every set, even when the value is unchanged.
     */
    private var typefaceSelected: Boolean = false
        set(value) {
            field = value
            updateIcons()
            actionCallback?.onPlayingChanged(value)
        }

    /**
     * Like typefaceSelected, but its setter reports through onReadyChanged.
     */
    private var colorSelected: Boolean = false
        set(value) {
            field = value
            updateIcons()
            actionCallback?.onReadyChanged(value)
        }


    // Icons to be used for align action
    private val alignIcons = intArrayOf(R.drawable.bnb_editor_caption_align_left, R.drawable.bnb_editor_caption_align_center, R.drawable.bnb_editor_caption_align_right)

    // Icons to be used for fill action
    private val fillIcons = intArrayOf(R.drawable.bnb_editor_caption_fill, R.drawable.bnb_editor_caption_fill_solid)

    private val typefaceIcons = intArrayOf(R.drawable.bnb_editor_caption_typefaces, R.drawable.bnb_editor_caption_typefaces_solid)

    // View binding to access child views
    val binding: EditorV2TextActionsBinding =
        EditorV2TextActionsBinding.inflate(LayoutInflater.from(getContext()), this)

    init {

        ViewUtils.setOnClickAction(binding.fourth) {
            // Turning typeface on first clears colour, so the listener hears colour false before
            // typeface true.
            if (!typefaceSelected) {
                colorSelected = false
            }
            typefaceSelected = !typefaceSelected
        }

        binding.second
            .setImageResource(R.drawable.bnb_editor_caption_color)
        ViewUtils.setOnClickAction(binding.second) {
            if (!colorSelected) {
                typefaceSelected = false
            }
            colorSelected = !colorSelected
            // Reflect the colour selection on the button.
            binding.second.isActivated = colorSelected
        }

        ViewUtils.setOnClickAction(binding.first) {
            // Steps the alignment code by one and wraps after 2, so code 1 gives 2 and code 2
            // gives 0. If no entry has that code, LEFT is used. alignIcons is indexed by this
            // code, so codes must stay within 0..2.
            currentTextAlignment =
                app.gallery.host.TextAlignment.values().find { it.code == ((currentTextAlignment.code + 1) % 3) }
                    ?: app.gallery.host.TextAlignment.LEFT
            actionCallback?.onSourceChanged(currentTextAlignment)
        }

        ViewUtils.setOnClickAction(binding.third) {
            // This setter only redraws, so the listener is called here.
            textFillBackground = !textFillBackground
            actionCallback?.onLoadingChanged(textFillBackground)
        }

        updateIcons()
    }

    /**
     * Both setters fire their callbacks, so the listener hears false for each toggle even when it
     * is already off.
     */
    fun resetSelection() {
        typefaceSelected = false
        colorSelected = false
    }

    /**
     * Each toggle indexes its icon array with 0 for off and 1 for on.
     */
    fun updateIcons() {
        binding.fourth.setImageResource(typefaceIcons[if (typefaceSelected) 1 else 0])
        binding.third.setImageResource(fillIcons[if (textFillBackground) 1 else 0])
        binding.second.isActivated = colorSelected
        binding.first.setImageResource(alignIcons[currentTextAlignment.code])
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
