/*
 * Combines a seek bar, a thumbnail row and an effects row into one timeline, inflated from a
 * layout and styled from XML attributes. The seek bar's progress is kept in pixels, with its max
 * set to the view width, while progressPosition and duration are in the caller's units.
 * pixelsPerUnit is set once duration is applied after layout, and it converts between the two in
 * both directions. Thumbnail data and size callbacks pass through to the thumbnail row, and the
 * effects history stack decides what the effects row shows.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.R
import app.databinding.TimeLineEditorBinding
import editor.effects.TimelineEntryPosition
import editor.overlay.ThumbnailsActionCallback
import editor.overlay.ThumbnailsParams
import editor.overlay.TimelineActionCallback
import dimens.DimensionUtils
import java.util.Stack

internal class TimeLineEditorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, newPosition: Int, fromUser: Boolean) {
            // A drag only: the bar's own progress is in pixels, so it is turned back into a position.
            if (fromUser) this@TimeLineEditorView.progressPosition =
                if (pixelsPerUnit > 0.0) Math.round(newPosition / pixelsPerUnit).toInt() else newPosition
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
    }
    val binding: TimeLineEditorBinding
    /**
     * Pixels per unit of progressPosition; stays 0.0 until duration is applied and whenever
     * duration is 0, which makes progress 0 and passes drag values through unchanged.
     */
    private var pixelsPerUnit = 0.0

    init {
        LayoutInflater.from(context).inflate(R.layout.time_line_editor, this)
        binding = TimeLineEditorBinding.bind(this)

        // Lets the children draw outside their own bounds.
        clipChildren = false
        val array = context.obtainStyledAttributes(attrs, R.styleable.timeLineEditorView)

        val thumbShapeRes = array.getResourceId(
            R.styleable.timeLineEditorView_thumbShape,
            R.drawable.timeline_thumb_background
        )
        val thumbRes = array.getResourceId(R.styleable.timeLineEditorView_thumbColor, android.R.color.white)
        val thumbWidth = DimensionUtils.getDimensionPixelSize(
            R.dimen.play_timeline_thumb_width,
            R.styleable.timeLineEditorView_thumbWidth,
            context,
            array
        )
        val thumbHeight = DimensionUtils.getDimensionPixelSize(
            R.dimen.play_timeline_thumb_height,
            R.styleable.timeLineEditorView_thumbHeight,
            context,
            array
        )

        binding.timelineEffectsView.updateLayoutParams {
            height = array.getDimensionPixelSize(
                R.styleable.timeLineEditorView_primaryViewHeight,
                context.resources.getDimensionPixelSize(R.dimen.play_timeline_view_height)
            )
        }
        binding.timelineEffectsView.alpha = array.getFloat(R.styleable.timeLineEditorView_primaryViewAlpha, 1f)

        val thumbnailsHeight = DimensionUtils.getDimensionPixelSize(
            R.dimen.play_timeline_view_height,
            R.styleable.timeLineEditorView_secondaryViewHeight,
            context,
            array
        )
        binding.timelineThumbNailsView.updateLayoutParams {
            height = thumbnailsHeight
        }

        val cornerRadius = array.getDimension(R.styleable.timeLineEditorView_cornerRadius, 0f)
        binding.timelineThumbNailsView.setCornerRadius(cornerRadius)
        binding.timelineEffectsView.cornerRadius = cornerRadius

        // The shape resource must be a GradientDrawable for this cast to succeed; it is resized to
        // the thumb dimensions and recolored from the thumbColor resource.
        val progressThumb = context.getDrawable(thumbShapeRes) as GradientDrawable
        val thumbHalfWidth = thumbWidth / 2
        progressThumb.setSize(thumbWidth, thumbHeight)
        progressThumb.color = ColorStateList.valueOf(context.getColor(thumbRes))
        binding.secondaryView.thumb = progressThumb
        binding.secondaryView.setOnSeekBarChangeListener(seekBarChangeListener)
        // All three rows get half a thumb width of side padding, so they share the same horizontal
        // inset.
        listOf<View>(binding.secondaryView, binding.timelineThumbNailsView, binding.timelineEffectsView).forEach {
            with(it) { setPadding(thumbHalfWidth, paddingTop, thumbHalfWidth, paddingBottom) }
        }
        array.recycle()
        // Reads actionCallback at each call, so a callback set after construction still receives
        // the ratio request and the sizes.
        binding.timelineThumbNailsView.actionCallback = object : ThumbnailsActionCallback {
            override fun thumbAspectRatio(): Float? = actionCallback?.thumbAspectRatio()

            override fun onThumbnailsParams(params: ThumbnailsParams) {
                actionCallback?.onThumbnailsParams(params)
            }
        }
    }

    /**
     * Setting a history replaces the stored stack and shows its top list in the effects row, or an
     * empty list when the stack is empty.
     */
    var effectsHistory: Stack<ArrayList<TimelineEntryPosition>>
        @Suppress("UNCHECKED_CAST")
        get() = historyHolder.i as Stack<ArrayList<TimelineEntryPosition>>
        set(history) {
            historyHolder.i = history

            binding.timelineEffectsView.effectsList =
                if (!history.empty()) effectsHistory.peek()!! else arrayListOf()
        }

    internal val historyController: TimelineEffectsHistory get() = historyHolder

    /**
     * Property initializers run in declaration order after the init block above, so init must not
     * use this holder or the properties that read it.
     */
    private val historyHolder = TimelineEffectsHistory().apply {
        e = TimelineEntryPosition(-1, 0f, 1f)
        i = Stack<ArrayList<TimelineEntryPosition>>()
    }

    var actionCallback: TimelineActionCallback? = null

    fun setThumbs(thumbs: List<Bitmap>) {
        binding.timelineThumbNailsView.setThumbs(thumbs)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        binding.timelineThumbNailsView.setThumbsMeta(meta)
    }

    var progressPosition = 0
        set(newPosition) {
            field = newPosition
            // Converts to pixels with truncation: duration 20000 over 1000 pixels gives 0.05, so
            // position 5000 becomes progress 250, and a drag to 250 maps back to round(250 / 0.05)
            // = 5000.
            val levelProgress = (newPosition * pixelsPerUnit).toInt()
            binding.secondaryView.progress = levelProgress
        }

    var duration = 0
        set(newDuration) {
            // Both the field and the scale are set only after layout, so reading duration before
            // then returns the previous value; the bar's max becomes the measured width so that
            // progress counts pixels.
            doOnLayout {
                binding.secondaryView.max = measuredWidth
                field = newDuration
                pixelsPerUnit = if (newDuration == 0) 0.0 else measuredWidth.toDouble() / field
            }
        }

    fun setTimelineClickable(isClickable: Boolean) {
        // A disabled seek bar ignores touches, so progress then changes only through
        // progressPosition.
        binding.secondaryView.isEnabled = isClickable
    }
}
