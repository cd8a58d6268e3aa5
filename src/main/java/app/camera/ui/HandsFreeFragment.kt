/*
 * Shows a dialog for hands-free recording: a timer picker, a timeline that chooses how long to
 * record, and labels for the minimum, current and maximum duration. onViewCreated fills the picker
 * from the view model's timer states, sets the timeline limits and places the labels, deferring to
 * TimelineLayoutListener when views are not yet laid out. While recording is active, a Handler
 * loop refreshes the current-duration label; the loop stops when recording ends and when the view
 * is destroyed.
 */
package app.camera.ui

import io.ion.app.R

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import app.camera.binding.VideoTimelineBinding
import app.camera.ui2.DurationCallback
import app.camera.effects.TimerEntry
import app.camera.ui2.ViewClickCallback
import app.camera.widget.DefaultTimerStateProvider
import inflation.getInflater
import dialogs.BaseEditorDialog
import extensions.setOnClick
import com.bumptech.glide.e_2
import com.google.android.gms.internal.auth.i_2
import kotlin.math.max
import org.koin.core.qualifier.named

class HandsFreeFragment: BaseEditorDialog(R.layout.handsfree_bottom_sheet_dialog), DurationCallback
{
    private val binding by e_2.V(this, VideoTimelineBinding::bind)

    // Not synchronized; it is read only from lifecycle callbacks, view listeners and the
    // main-thread Handler loop.
    private val viewModel by lazy (LazyThreadSafetyMode.NONE){ cameraViewModel() }

    // Shared scratch space: every getHitRect call here and in TimelineLayoutListener overwrites
    // it, so its contents hold only right after the call that filled it.
    val hitRect                                             = Rect()
    // Resolved once, on first access, through FormatterProvider with its own qualifier.
    private val timelineDurationFormatter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        FormatterProvider(this, named("handsFreeTimelineDurationFormatter"), 0)
    )

    private val timerDurationFormatter by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        FormatterProvider(this, named("handsFreeTimerDurationFormatter"), 1)
    )

    private val handler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        binding.handsFreeTimerPicker.apply {
            // The provider must be a DefaultTimerStateProvider. Each state becomes a TextView
            // whose tag holds the state, which the change callback below casts back to TimerEntry.
            setItems((viewModel.timerStateProvider as DefaultTimerStateProvider).states.map {
                (requireContext().getInflater().inflate(R.layout.item_hands_free_timer, this, false) as TextView).apply {
                    tag  = it
                    text = i_2.j(timerDurationFormatter, it.durationMillis) }
            })
            clipToOutline = true
            changeCallback = ViewClickCallback { item -> viewModel.onTimerSelected(item.tag as TimerEntry) }
        }

        with(binding) {
            // When modeEvent holds no value the mode counts as non-video and the timeline views
            // are hidden.
            val isVideoMode = viewModel.modeEvent.value?.value == VideoRecordingMode.VIDEO
            handsFreeTimelineGroup.visibility = if (isVideoMode) View.VISIBLE else View.GONE
            handsFreeTimelineCurrentDuration.visibility = if (isVideoMode) View.VISIBLE else View.GONE
            handsFreeTimelineMinDuration.visibility = if (isVideoMode) View.VISIBLE else View.GONE
        }

        binding.handsFreeTimeline.apply {
            onActionCallback = this@HandsFreeFragment

            minDurationMs = viewModel.cameraConfig.minRecordedChunkVideoDurationMs
            maxDurationMs = viewModel.maxRecordingDuration()
        }

        binding.handsFreeTimelineMaxDuration.text = i_2.j(timelineDurationFormatter, binding.handsFreeTimeline.maxDurationMs)

        // The requested duration is read when the button is pressed, not when the dialog opens.
        binding.handsFreeRecordButton.setOnClick { viewModel.startHandsFreeRecording(binding.handsFreeTimeline.getRequestedDurationMs()) }

        viewModel.recordingEvent.observe(viewLifecycleOwner) {
            // A true flag starts a loop that redraws the current-duration label about every 30 ms
            // from the total recorded so far; false clears every pending callback on the handler,
            // and null is ignored.
            when (it?.peekContent()) {
                true -> {
                    handler.post(object : Runnable {
                        override fun run() {
                            updateCurrentDurationLabel(viewModel.recordedVideos.totalDuration())
                            handler.postDelayed(this, 30)
                        }
                    })
                }
                false -> handler.removeCallbacksAndMessages(null)

                else -> Unit
            }
        }

        viewModel.recordedVideos.totalDuration().let { dur ->
            with(binding)
            {
                // Recording stays enabled only while a minimum chunk still fits: with max 60000
                // and min 3000 ms, a total of 57000 is active and 57001 is not.
                val isActive = dur <= handsFreeTimeline.maxDurationMs - handsFreeTimeline.minDurationMs
                handsFreeTimeline.isEnabled     = isActive
                handsFreeRecordButton.isActivated = isActive
                handsFreeTimelineCurrentDuration.visibility  = if (handsFreeTimelineGroup.visibility == View.VISIBLE && isActive) View.VISIBLE else View.GONE
                handsFreeTimelineMinDuration.visibility  = if (handsFreeTimelineGroup.visibility == View.VISIBLE && isActive) View.VISIBLE else View.GONE
                handsFreeTimeline.recordedDurationMs = dur
                // The minimum label never shows less than minDurationMs, so a total of 1000 with a
                // minimum of 3000 shows 3000.
                handsFreeTimelineMinDuration.text = i_2.j(timelineDurationFormatter, max(handsFreeTimeline.minDurationMs, dur))

                if (handsFreeTimeline.isLaidOut && handsFreeTimeline.isLayoutRequested.not()) {
                    handsFreeTimeline.getHitRect(hitRect)

                    val half = handsFreeTimelineMinDuration.width / 2f
                    val cur  = handsFreeTimeline.durationToX(max(handsFreeTimeline.minDurationMs, dur) - handsFreeTimeline.minDurationMs)

                    // The label is centred on the timeline offset and clamped inside the timeline:
                    // left 100, right 500, label width 80 and offset 200 give 260, while offset
                    // 400 is clamped to 420.
                    handsFreeTimelineMinDuration.x = (hitRect.left - half + cur).coerceIn(hitRect.left.toFloat(), hitRect.right - half * 2)
                } else handsFreeTimeline.addOnLayoutChangeListener(TimelineLayoutListener(binding, this@HandsFreeFragment, dur, 0)) }
        }
    }

    // Does nothing unless the timeline group is visible; if the label is not laid out yet,
    // placement is deferred to a TimelineLayoutListener added for dur.
    fun updateCurrentDurationLabel(dur:Long) {
        with(binding) {
            when {
                handsFreeTimelineGroup.visibility == View.VISIBLE -> {
                    handsFreeTimelineCurrentDuration.text = i_2.j(timelineDurationFormatter, dur)
                    when {
                        handsFreeTimelineCurrentDuration.isLaidOut && handsFreeTimelineCurrentDuration.isLayoutRequested.not() -> {
                            handsFreeTimeline.getHitRect(hitRect)

                            when (hitRect.isEmpty.not()) {
                                true -> {
                                    val half  = handsFreeTimelineCurrentDuration.width / 2f
                                    // The offset is measured from minDurationMs, so a duration
                                    // equal to the minimum sits at durationToX(0).
                                    val posX  = handsFreeTimeline.durationToX(dur - handsFreeTimeline.minDurationMs)
                                    val value = (hitRect.left - half + posX).coerceIn(hitRect.left.toFloat(), hitRect.right - half * 2)

                                    handsFreeTimelineCurrentDuration.x      = value
                                    // Each side label fades with the gap between it and the
                                    // current label, in units of its own width: min label at x 100
                                    // with width 50 and current label at 175 give alpha 0.5.
                                    handsFreeTimelineMinDuration.alpha = if (handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) (value - handsFreeTimelineMinDuration.x - handsFreeTimelineMinDuration.width)    / handsFreeTimelineMinDuration.width else 1f
                                    handsFreeTimelineMaxDuration.alpha = if (handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) (handsFreeTimelineMaxDuration.x - value - handsFreeTimelineCurrentDuration.width) / handsFreeTimelineMaxDuration.width  else 1f
                                }

                                else -> Unit
                            }
                        }

                        else -> handsFreeTimelineCurrentDuration.addOnLayoutChangeListener(TimelineLayoutListener(binding, this@HandsFreeFragment, dur, 1))
                    }
                }

                else -> Unit
            }
        }
    }

    /** The timeline's indicator moved: the label shows the duration it asks for. */
    override fun onRequestedDurationChanged(durationMs: Long) = updateCurrentDurationLabel(durationMs)

    // Places the current label at the timeline's requested duration each time the dialog resumes.
    override fun onResume() { super.onResume()
        updateCurrentDurationLabel(binding.handsFreeTimeline.getRequestedDurationMs())
    }

    override fun onDestroyView() { super.onDestroyView()
        // The label updater of a recording that goes on stops with the view it writes to.
        handler.removeCallbacksAndMessages(null)
        viewModel.onHandsFreeDestroyed()
    }

    companion object
}
