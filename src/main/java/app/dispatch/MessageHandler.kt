/*
 * Routes messages for several owners through one Handler.Callback, choosing a branch by the owner
 * value and casting kind to the object that branch drives. Owners 0 and the final branch collect
 * the flag sets that TaskRunnable kinds 0 and 4 gathered, then pass them to a callback. Owner 1
 * applies insert, remove, move and replace edits to a Timeline according to message.what. Owner 2
 * enforces a playback range and publishes the position. Owner 3 keeps the video trimmer's
 * progress, selected segment, audio playback and thumbnails in step with the reported position.
 */
package app.dispatch

import android.os.Handler
import android.os.Message
import android.util.Log
import app.audio.SeekTask
import app.editor.PlaybackMode
import app.effects.media.SourceType
import app.events.Subscriber
import app.events.SubscriberNotifier
import app.util4.SdkLog
import app.captions2.PlayerStateHelper
import app.video.Timeline
import app.video.TimelineGroup
import app.video.TimelineItem
import app.video.TimelineRange
import app.video.TimelineUpdate
import app.track.VideoRecordRange
import app.trimmer.Preview as PreviewState
import app.trimmer.VideoTrimmerViewModel
import app.util.LoggerHolder
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A kind that does not match the type its owner branch casts to fails with ClassCastException;
 * handleMessage returns true for every branch it completes.
 */
class MessageHandler(val owner: Int, val kind: Any?) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        when (this.owner) {
            0 -> {
                val dispatcher = this.kind as ActionClickListener
                val listeners = dispatcher.entries
                // The loop reads a snapshot of the CopyOnWriteArraySet, so listeners added or
                // removed during callbacks do not break it.
                for (listener in listeners as CopyOnWriteArraySet<ColorOnVideo>) {
                    val callback = dispatcher.callback as IterationFinishedCallback
                    if (!listener.done) {
                        if (listener.notified) {
                            // The holder is swapped for a fresh FlagsBuilder(0) and notified is
                            // cleared before the callback runs, so flags recorded during the
                            // callback start a new batch instead of being lost.
                            val value = listener.holder.build()
                            listener.holder = FlagsBuilder(0)
                            listener.notified = false
                            callback.onReady(listener.value, value)
                        }
                    }
                    // If another message 0 is already queued, the loop stops early and leaves the
                    // remaining listeners for that later message.
                    if ((dispatcher.handler as AnimatorCallbacks).handler.hasMessages(0)) {
                        break
                    }
                }
            }
            1 -> {
                val timeline = this.kind as Timeline
                // items2 is the live item list, which the remove and move cases change in place.
                val items2 = timeline.items
                when (message.what) {
                    1 -> {
                        val updateObj = message.obj as TimelineUpdate
                        val items = updateObj.data
                        // An insert grows the range by the number of new items at start; for
                        // example, start 2 with 3 items calls insert(2, 3) before the items are
                        // added.
                        timeline.range = timeline.range.insert(updateObj.start, items.size)
                        timeline.addItems(updateObj.start, items)
                        timeline.scheduleUpdate(null)
                    }
                    2 -> {
                        val updateObj = message.obj as TimelineUpdate
                        val start = updateObj.start
                        val end = updateObj.data as Int
                        // Removing from 0 up to the full shuffled size clears the range; for
                        // example, 5 entries with start 0 and end 5 calls clear(), while start 0
                        // and end 3 calls remove(0, 3).
                        if (start == 0) {
                            val range = timeline.range
                            if (end == range.shuffled.size) {
                                timeline.range = range.clear()
                            } else {
                                timeline.range = timeline.range.remove(start, end)
                            }
                        } else {
                            timeline.range = timeline.range.remove(start, end)
                        }
                        // Items are removed from the highest index down, so each removeAt leaves
                        // the indices of the lower items still to be removed unchanged.
                        for (index in end - 1 downTo start) {
                            val item = items2.removeAt(index) as TimelineItem
                            timeline.map.remove(item.key)
                            // Each removal shifts later items by one index and by minus the
                            // removed item's window count.
                            timeline.updateOffsets(index, -1, -item.slot.range.inner.windowCount())
                            item.removed = true
                            // When an item's group is empty, it leaves pending and groups, and its
                            // adapter is released and loses both listeners.
                            if (item.group.isEmpty()) {
                                timeline.pending.remove(item)
                                val group = timeline.groups.remove(item) as TimelineGroup
                                val adapter = group.adapter
                                adapter.release(group.caller)
                                val slot = group.slot
                                adapter.removeListener(slot)
                                adapter.removeSecondaryListener(slot)
                            }
                        }
                        timeline.scheduleUpdate(null)
                    }
                    3 -> {
                        val updateObj = message.obj as TimelineUpdate
                        val start = updateObj.start
                        val to = updateObj.data as Int
                        // A move removes one slot at start and inserts one at to in the range,
                        // mirroring the list move below.
                        timeline.range = timeline.range.remove(start, start + 1)
                        timeline.range = timeline.range.insert(to, 1)
                        val minIndex = Math.min(start, to)
                        val maxIndex = Math.max(start, to)
                        // This is read before the move, so it holds the start of the first
                        // affected position; for example, moving from 1 to 3 renumbers indices 1
                        // to 3, adding each item's window count to the running start.
                        var nextStart = (items2[minIndex] as TimelineItem).start
                        val moved = items2.removeAt(start) as TimelineItem
                        items2.add(to, moved)
                        for (index in minIndex..maxIndex) {
                            val item = items2[index] as TimelineItem
                            item.index = index
                            item.start = nextStart
                            nextStart += item.slot.range.inner.windowCount()
                        }
                        timeline.scheduleUpdate(null)
                    }
                    4 -> {
                        // Case 4 replaces the whole range with the one carried in the update.
                        timeline.range = (message.obj as TimelineUpdate).data as TimelineRange
                        timeline.scheduleUpdate(null)
                    }
                    5 -> {
                        timeline.updateTimeline()
                    }
                    6 -> {
                        timeline.dispatchCallbacks(message.obj as Set<TimelineItem>)
                    }
                    else -> throw IllegalStateException()
                }
            }
            2 -> {
                val playbackHelper = this.kind as PlayerStateHelper
                // arg1 carries the position in milliseconds.
                val positionMs = message.arg1.toLong()
                val playbackRange = playbackHelper.range
                if (playbackRange != null) {
                    // A position outside the range pauses playback, but the position is still
                    // published below.
                    if (!playbackRange.contains(positionMs.toInt())) {
                        Log.d("VEV2PlayerStateHelper", "Playback limit! Pause")
                        if (LoggerHolder.logger != null) {
                            SdkLog.log("VEV2PlayerStateHelper", "Playback limit! Pause")
                        }
                        playbackHelper.setPlaying(playbackHelper.playingState, false)
                    }
                }
                playbackHelper.positionFlow.updateState(null, positionMs)
            }
            3 -> {
                val viewModel = this.kind as VideoTrimmerViewModel
                val absolutePositionMs = message.arg1.toLong()
                val isTrimming = viewModel.isTrimming()
                val progressFlow = viewModel.progressLiveData
                val audioPlayer = viewModel.audioPlayer
                // While trimming, the trim start offset is added, or 0 when there is no trim
                // range; for example, offset 1000 and arg1 500 give 1500.
                val totalPositionMs =
                    if (isTrimming) (viewModel.trimRange?.startOffset?.toInt() ?: 0) + absolutePositionMs
                    else absolutePositionMs
                if (viewModel.playbackStateLiveData.d() is PreviewState) {
                    viewModel.updateSelectedRange(absolutePositionMs)
                }
                val previousIndex = viewModel.selectedIndex
                // The segment is looked up by the absolute position, not by the trim-adjusted one.
                val segmentIndex = viewModel.timeCalculator.segmentAt(absolutePositionMs.toInt()).index
                viewModel.selectedIndex = segmentIndex
                // The audio seeks only when the segment changed and the new segment is 0.
                if (previousIndex != segmentIndex && segmentIndex == 0) {
                    val audioPositionMs =
                        VideoTrimmerViewModel.calculateTotalPosition(viewModel, absolutePositionMs)
                    audioPlayer.post(SeekTask(audioPlayer, audioPositionMs, 1))
                }
                val seekPosition =
                    progressFlow.d() as Long? ?: 0L
                val isSeekOrRewind = totalPositionMs < seekPosition
                // Audio follows only camera-recorded segments while playing; otherwise it is stopped.
                run playback@{
                    if (viewModel.playStateLiveData.value != PlaybackMode.PAUSED) {
                        // The trim range takes priority; otherwise the range at the selected index
                        // is used, or null when that index is out of bounds.
                        val range = viewModel.trimRange
                            ?: viewModel.getRanges().getOrNull(viewModel.selectedIndex) as VideoRecordRange?
                        val sourceType = range?.sourceType
                        if (sourceType == SourceType.CAMERA || sourceType == SourceType.CAMERA_SLIDESHOW) {
                            val audioPositionMs =
                                VideoTrimmerViewModel.calculateTotalPosition(viewModel, totalPositionMs)
                            val totalDuration = viewModel.mediaSource?.duration ?: 0L
                            // This test fails only on a rewind while trimming or with a single
                            // range. In those cases playback restarts even if audio is already
                            // playing; otherwise playing audio is left alone.
                            if ((!viewModel.isTrimming() || !isSeekOrRewind) &&
                                (viewModel.getRanges().size != 1 || !isSeekOrRewind)
                            ) {
                                val player = audioPlayer.player
                                if (player != null && player.isPlaying()) {
                                    return@playback
                                }
                            }
                            val source = viewModel.mediaSource
                            // An enabled source plays a bounded range up to the media duration;
                            // otherwise the audio plays from the position.
                            if (source != null && source.isEnabled()) {
                                audioPlayer.playRange(audioPositionMs, totalDuration)
                                return@playback
                            }
                            audioPlayer.playFrom(audioPositionMs)
                            return@playback
                        }
                    }
                    // This is reached when playback is paused or the range is not a camera source;
                    // playing audio is stopped.
                    val player = audioPlayer.player
                    if (player != null && player.isPlaying()) {
                        audioPlayer.stop()
                    }
                }
                // Progress is published after the audio handling. Trimming then updates the trim
                // position; otherwise thumbnails are rebuilt only when a thumb config exists.
                progressFlow.l(totalPositionMs)
                if (viewModel.isTrimming()) {
                    viewModel.updateTrimPosition(totalPositionMs)
                } else {
                    val config = viewModel.thumbConfig
                    if (config != null) {
                        val thumbs = viewModel.buildThumbs(
                            totalPositionMs,
                            config,
                            viewModel.getRanges(),
                            false
                        )
                        viewModel.audioThumbsHandler?.g(thumbs)
                    }
                }
            }
            else -> {
                // Same flush as owner 0, but for Subscriber entries, building a set, resetting
                // with FlagsBuilder(1) and checking for queued message 1.
                val notifier = this.kind as SubscriberNotifier
                for (subscriber in (notifier.subscribers as CopyOnWriteArraySet<Subscriber>)) {
                    val handler = notifier.callback
                    if (!subscriber.done) {
                        if (subscriber.notified) {
                            val copy = subscriber.holder.buildSet()
                            subscriber.holder = FlagsBuilder(1)
                            subscriber.notified = false
                            handler.onIterationFinished(subscriber.value, copy)
                        }
                    }
                    if (notifier.handlerWrapper.handler.hasMessages(1)) {
                        break
                    }
                }
            }
        }
        return true
    }
}
