/*
 * Wraps an inflated trimmer layout and forwards the inner trimmer's events to one outside
 * listener. The layout holds a MediaTrimmerView, a sound wave background and a position label. The
 * init block installs a callback on the inner view that records in trimmerEnabled whether a trim
 * drag is active, then relays each event. The other setters and getters pass straight through to
 * the bound views.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import app.databinding.MediaTrimmerContainerBinding
import app.musicui.TrimmerCallbacks
import trimmer.TrimmerCursorListener

/**
 * Media trimmer view with sound wave view.
 */
internal class MediaTrimmerContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated with this container as parent, so the layout's views already exist when the init
     * block below runs.
     */
    @JvmField val binding = MediaTrimmerContainerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays null until setOnTrimmerChangeListener is called; events before that still update
     * trimmerEnabled but are not relayed.
     */
    private var trimmerChangeListener: TrimmerCallbacks? = null

    val mode: Int
        get() = binding.mediaTrimmerView.mode

    /**
     * True between the inner trimmer's onTrimStart and its next onTrimStop or onTrimEnd.
     */
    @JvmField
    var trimmerEnabled: Boolean = false

    /** The track sheet's names: d the container's views, e set once the sheet's trim range was applied. */
    val d: MediaTrimmerContainerBinding get() = binding
    var e = false

    fun setOnTrimmerChangeListener(listener: TrimmerCallbacks) {
        trimmerChangeListener = listener
    }

    fun setOnTrimmerCursorChangeListener(listener: TrimmerCursorListener) {
        binding.mediaTrimmerView.onTrimmerCursorChangeListener = listener
    }

    init {
        // Replaces any listener already set on the inner view, so outside code registers through
        // setOnTrimmerChangeListener rather than on mediaTrimmerView directly.
        binding.mediaTrimmerView.onTrimmerChangeListener = object : TrimmerCallbacks {
            override fun onTrimStart() {
                trimmerEnabled = true
                trimmerChangeListener?.onTrimStart()
            }

            override fun onSeekDone() {
                trimmerChangeListener?.onSeekDone()
            }

            override fun onTrimStop() {
                trimmerEnabled = false
                trimmerChangeListener?.onTrimStop()
            }

            override fun onTrimEnd() {
                trimmerEnabled = false
                trimmerChangeListener?.onTrimEnd()
            }

            override fun onRangeChanged(value: Range<*>, fromUser: Boolean) {
                trimmerChangeListener?.onRangeChanged(value, fromUser)
            }
        }
    }

    /**
     * A null text hides the label with GONE; any other value, including an empty string, shows it.
     */
    fun setTrimmerPositionText(text: String?) {
        binding.audioTrimmerPositionTextView.text = text
        binding.audioTrimmerPositionTextView.visibility = if (text == null) {
            GONE
        } else {
            VISIBLE
        }
    }

    fun setTrimmerPositionCoordinates(y: Float) {
        binding.audioTrimmerPositionTextView.y = y
    }

    fun setPlayerPositionRatio(positionRatio: Float) {
        binding.mediaTrimmerView.setPlayerPosition(positionRatio)
    }

    fun setTrimPointersVisible(visible: Boolean) {
        binding.mediaTrimmerView.trimPointersVisible = visible
    }

    /**
     * A percent of the inner trimmer's content width, as computed by that view.
     */
    val playerPositionProgress: Float get() {
        return binding.mediaTrimmerView.playerPositionProgress
    }

    fun setCustomBackground(@DrawableRes drawableRes: Int) {
        binding.soundWave.setBackgroundResource(drawableRes)
    }

    val rangePositionsProgress: Range<Float> get() {
        return binding.mediaTrimmerView.rangePositionsProgress
    }
}
