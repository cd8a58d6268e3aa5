package com.fenriro.sdk.veui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.databinding.OverlayRowBinding
import app.editor.PlaybackCallback
import styleable.StyleableAttrs
import util.ViewUtils

@SuppressLint("CustomViewStyleable")
class PlaybackControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: OverlayRowBinding =
        OverlayRowBinding.inflate(LayoutInflater.from(getContext()), this)

    var callback: PlaybackCallback? = null

    init {
        // The row is inflated detached; it is added here so that its buttons show, as wide as the controller with
        // play/pause in the middle and Done at the end (the actions lists' rows keep them side by side at their width).
        addView(binding.primaryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ((binding.tertiaryView as View).layoutParams as LayoutParams).addRule(CENTER_IN_PARENT)
        (binding.secondaryView.layoutParams as LayoutParams).run { removeRule(END_OF); addRule(ALIGN_PARENT_END) }
        // The styled attributes are obtained and recycled without being read. Keep the recycle
        // call with any future reads.
        context.obtainStyledAttributes(attrs, StyleableAttrs.playbackControllerAttrs).recycle()
        // Play/pause starts in its non-activated state.
        (binding.tertiaryView as View).isActivated = false
        // With no callback set, all three buttons ignore clicks.
        ViewUtils.setOnClickAction(binding.tertiaryView as View) {
            callback?.onButtonPausePlayClicked()
        }
        ViewUtils.setOnClickAction(binding.primaryView) {
            callback?.onButtonCancelClicked()
        }
        ViewUtils.setOnClickAction(binding.secondaryView) {
            callback?.onButtonSaveClicked()
        }
    }

    /** The controller's buttons under the names the blur editor reads them by: [playButton] is play/pause. */
    class Controls(val playButton: View)

    val controls: Controls get() = Controls(binding.tertiaryView as View)

    /** The controls under the name the editor's overlay binder reads them by. */
    val playButtonBinding get() = controls

    fun setDoneButtonVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the other buttons in the row
        // don't move.
        binding.secondaryView.visibility = (if (visible) View.VISIBLE else View.INVISIBLE)
    }

    fun setPlayButtonVisible(visible: Boolean) {
        (binding.tertiaryView as View).visibility = (if (visible) View.VISIBLE else View.INVISIBLE)
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
