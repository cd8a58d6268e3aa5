/*
 * Keeps a video playlist and the timed effects laid over it in step. Inserting, deleting or
 * replacing a video rewrites the playlist through shareManager, then shifts, trims or drops the
 * effects held by effectsManager so they still fit the new windows. Each playlist change copies
 * shareManager.getVideos() and edits the copy. It then rebuilds the transitions by merging
 * prepareAvailableTransitions with getTransitions, and publishes the result with notifyData
 * together with a player position. Effect changes are gathered into one
 * EditorV2EffectProcessorResult of updated and deleted effects and handed to mergeEffects.
 * createPlayRangeParams separately picks a free time slot and lane for a new or edited effect,
 * using TimelineUtils.timeline for window lookups.
 */
package app.captions2

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.captions2.VideoPlaylistHolder
import app.track.Dimensions
import app.track.VideoRecordRange
import app.track.WindowBundle
import app.utils.LogConfig
import app.util4.SdkLog
import app.video2.DurationHelper
import app.util3.EffectUtils
import app.views.ViewUtils
import app.editor5.EditorConfig
import app.editor5.VideoPlaylist
import app.effects.model.AddAudioButtonEffect
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.measurement.z1_2
import editor.effects.EditorV2EffectProcessorResult
import editor.effects.EffectTimeRange
import editor.effects.VideoEffectsManager
import editor.effects.getEffectsWithAdditional
import editor.effects.mergeEffects
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import io.sentry.config.a_2
import state.PlaylistState
import transition.TransitionData
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Ties the playlist holder to the effects manager. Every public method reads both, and each
 * playlist edit is followed by an effect merge.
 */
class VideoTimelineManager(
    val effectsManager: VideoEffectsManager,
    editorConfig: EditorConfig
) {
    /**
     * Owns the playlist. Built from editorConfig, which is used only here.
     */
    val shareManager = VideoPlaylistHolder(editorConfig)
    /**
     * The as casts throw ClassCastException if VideoPlaylistHolder exposes other types.
     */
    val playlistLiveData = shareManager.playlistLiveData as MutableLiveData<*>
    /**
     * Exposed alongside playlistLiveData so callers can observe or read the playlist without going
     * through shareManager.
     */
    val playlistState: PlaylistState = shareManager.playlistState as PlaylistState

    /**
     * Inserts videoList before position index. Publishes the new playlist, then shifts every
     * effect at or after the insertion point by the value z1_2.g returns for the inserted videos.
     */
    fun insertVideo(index: Int, videoList: List<VideoRecordRange>) {
        val shareManager = this.shareManager
        val addMessage = "addAll from index = $index, count = ${videoList.size}"
        Log.d("VEV2VideoPlaylist", addMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("VEV2VideoPlaylist", addMessage)
        }

        // addAll(index, …) throws IndexOutOfBoundsException unless index lies in 0..size of the
        // current list.
        val videos = shareManager.getVideos().toMutableList()
        videos.addAll(index, videoList)

        // Jump to the first added video
        val firstVideo = videoList.firstOrNull()
        val newPlayerPosition = if (firstVideo != null) {
            val id = firstVideo.mediaId
            // Sums the play durations of the videos ahead of the first entry with the same
            // mediaId. Example: existing 4000 ms and 6000 ms videos, inserting at index 1, gives
            // 4000 + 1 = 4001, one millisecond inside the new window. An earlier video sharing
            // that mediaId stops the sum sooner.
            val timelineMinimum = videos.takeWhile { it.mediaId != id }.sumOf { it.playDurationMs }
            timelineMinimum + 1L
        } else {
            -1L
        }

        // Transitions are rebuilt for the edited copy before publishing, so videos, transitions
        // and position reach notifyData together.
        val transitions = shareManager.prepareAvailableTransitions(videos)
        val transitions2 = shareManager.getTransitions()
        val list2 = TimelineUtils.mergePlayingEffects(transitions, transitions2)
        shareManager.notifyData(VideoPlaylist(videos, list2, newPlayerPosition))

        val countMessage = "addVideoList count = ${videoList.size}"
        Log.d("VEV2TimelineManager", countMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("VEV2TimelineManager", countMessage)
        }

        // Read again after notifyData rather than reusing the local copy.
        val allVideos = shareManager.getVideos()
        // Computed over the inserted videos only. This is the shift applied to music and object
        // effects below.
        val playlistDuration = z1_2.g(videoList)
        val effectsManager = this.effectsManager
        val effectsList = effectsManager.getEffectsWithAdditional()
        val newList2 = mutableListOf<TimelineEffect>()
        for (effect in effectsList) {
            if (effect is AddAudioButtonEffect) {
                // The audio button is sized by z1_2.g over the whole playlist, not by the inserted
                // part.
                newList2.add(effect.copy(effectDurationMs = z1_2.g(allVideos)))
            } else if (effect is EditorMusicEffect) {
                // Music grows by the inserted amount but never past its source. Example: source
                // 60000, effect 20000, inserted 5000 gives 25000. An effect of 58000 is capped at
                // 60000.
                val newPlaylistDuration = min(effect.sourceDurationMs, effect.effectDurationMs + playlistDuration)
                newList2.add(effect.copy(normalSpeedEffectDurationMs = newPlaylistDuration, effectDurationMs = newPlaylistDuration))
            } else if (effect is VisualTimedEffect) {
                val time1 = effect.startTotal
                val time2 = effect.endTotal
                val timeBundleForTime1 = TimelineUtils.timeline.getTimeBundleFromTotalPosition(time1)
                val timeBundleForTime2 = TimelineUtils.timeline.getTimeBundleFromTotalPosition(effect.endTotal)
                val effect2 = effect.withTimeRange(time1, time2, timeBundleForTime1, timeBundleForTime2)
                // Only effects whose recomputed range differs are queued, so unchanged ones are
                // left out of the merge.
                if (!(effect2 == effect)) {
                    newList2.add(effect2)
                }
            } else if (effect is ObjectEffect) {
                // The lane check uses the window holding the effect's start.
                var timelineIndex = TimelineUtils.timeline.findWindowIndex(effect.startOnTimelineMs.toInt())
                val isText = effect is TextEffect
                if (isText) {
                    val textEffect = effect as TextEffect
                    // A caption that ends in the next window belongs to that window
                    if (textEffect.isCaption &&
                        timelineIndex != TimelineUtils.timeline.findWindowIndex(
                            textEffect.startOnTimelineMs.toInt() + textEffect.effectDurationMs.toInt()
                        )
                    ) {
                        // A caption crossing a window border counts as belonging to the next
                        // window, so it is shifted when only its end lies at or after the
                        // insertion point.
                        timelineIndex++
                    }
                }
                // Effects in windows at or after index move right by the inserted amount. Example:
                // inserting at index 2, a sticker in window 1 stays put, one in window 3 moves.
                // ObjectEffect types other than sticker, text and blur are never shifted.
                val shifted: ObjectEffect? = if (timelineIndex >= index) {
                    when (effect) {
                        is StickerEffect -> effect.copy(startOnTimelineMs = effect.startOnTimelineMs + playlistDuration)
                        is TextEffect -> effect.copy(startOnTimelineMs = effect.startOnTimelineMs + playlistDuration)
                        is BlurEffect -> effect.copy(startOnTimelineMs = effect.startOnTimelineMs + playlistDuration)
                        else -> null
                    }
                } else {
                    null
                }
                // Text effects are compared with isSameAs rather than equals before being queued.
                if (shifted is TextEffect && isText) {
                    if (!shifted.isSameAs(effect as TextEffect)) {
                        newList2.add(shifted)
                    }
                } else if (shifted != null && shifted != effect) {
                    newList2.add(shifted)
                }
            }
        }
        // Only updates are merged here; the delete set is empty.
        effectsManager.mergeEffects(EditorV2EffectProcessorResult(newList2, emptySet()))

        // Updates AddAudioButtonEffect, if it exists
        val audioEffect = effectsManager.getEffectsWithAdditional()
            .firstOrNull { it is AddAudioButtonEffect }
        val updatedAudioEffect = if (audioEffect != null) {
            val newDuration = z1_2.g(allVideos)
            val durationMessage = "invalidatePredefinedEffect new duration = $newDuration"
            Log.d("VEV2Processor", durationMessage)
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2Processor", durationMessage)
            }
            (audioEffect as AddAudioButtonEffect).copy(effectDurationMs = newDuration)
        } else {
            null
        }
        if (updatedAudioEffect != null) {
            // Applied through updateEffect, separately from the batch merge above.
            effectsManager.updateEffect(updatedAudioEffect)
        }
    }

    /**
     * Builds the time range for a new or edited effect of type effect.typeId. Returns null when no slot
     * of at least 500 ms is found.
     */
    fun createPlayRangeParams(
        effect: Effect2,
        playerPositionMs: Long,
        transition: VideoRecordRange?,
        editedEffect: TimelineEffect?
    ): EffectTimeRange? {
        // Reads the current playlist and the visible effects once; the slot search below works on
        // these snapshots.
        val videos = shareManager.getVideos()
        val visibleEffects = effectsManager.getEffectsWithAdditional(true)
        val typeId = effect.typeId

        // An edited effect keeps its own start, length and lane, so no search runs for it.
        val cell: TimelineCell? = if (editedEffect != null) {
            TimelineCell(editedEffect.startOnTimelineMs, editedEffect.effectDurationMs, editedEffect.timelineIndex)
        } else run cell@{
            val window = TimelineUtils.timeline.getWindow(playerPositionMs.toInt())
            val windowEnd = window.endMs
            var windowStart = window.startMs
            // Type ids other than 1000 and 1001 get a fixed-length slot from the player position.
            // Only 1000 and 1001 search for a gap among existing effects.
            if (typeId != 1000 && typeId != 1001) {
                val range: Pair<Long, Long>
                if (typeId != 2007) {
                    // Length is at most 3000 ms and at most what remains after the player
                    // position. Example: remainder 10000 and position 8000 gives (8000, 2000).
                    // Position 9700 leaves 300, which is below 500, so no slot.
                    val duration = min(3000L, z1_2.g(videos) - playerPositionMs)
                    if (duration < 500L) {
                        return@cell null
                    }
                    range = Pair(playerPositionMs, duration)
                } else {
                    if (transition == null) {
                        Log.w("VEV2TimelineManager", "Transition video record is unknown!", null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("VEV2TimelineManager", "Transition video record is unknown!")
                        }
                        // Without a transition record, the slot starts 1500 ms before the current
                        // window's end when the window is long enough. Otherwise it keeps the
                        // window start.
                        if (window.getDurationMs() >= 1500L) {
                            windowStart = windowEnd - 1500L
                        }
                    } else {
                        val videoIndex = videos.indexOf(transition)
                        val videoStart = TimelineUtils.timeline.findWindowStart(videoIndex)
                        // The window is looked up 100 ms past the video's start so the position
                        // lands inside that video's window.
                        val transitionWindow = TimelineUtils.timeline.getWindow(videoStart + 100)
                        // Windows shorter than 1500 ms start at their own start. Longer ones start
                        // 1500 ms before their end, so the 3000 ms range straddles the border.
                        // Example: window 2000..7000 gives 5500..8500.
                        windowStart = if (transitionWindow.getDurationMs() < 1500L) {
                            transitionWindow.startMs
                        } else {
                            transitionWindow.endMs - 1500L
                        }
                    }
                    range = Pair(windowStart, 3000L)
                }
                // A null lane here is resolved after the block.
                return@cell TimelineCell(range.first, range.second, null)
            }

            // typeFilter narrows lists to effects of the same kind as typeId. filteredInRangeList
            // holds same-kind attached effects in the current window; filteredInRange holds all
            // attached effects there.
            val typeFilter = EffectUtils.mapErrorCode(typeId)
            val attached = visibleEffects.filter { it.attachToTimeline }
            val filteredInRangeList = ViewUtils.filterInRange(ViewUtils.filterByType(typeFilter, attached), windowStart, windowEnd)
            val attached2 = visibleEffects.filter { it.attachToTimeline }
            val filteredInRange = ViewUtils.filterInRange(attached2, windowStart, windowEnd)
            // The same-kind effect that ends last in the window. Its presence alone decides
            // between the full scan and taking the whole window.
            val latestInRangeEffect = filteredInRangeList.maxByOrNull { it.startOnTimelineMs + it.effectDurationMs }

            if (latestInRangeEffect != null) {
                // Look for a free gap in every video window
                for (i in 0 until videos.size) {
                    val videoStart = TimelineUtils.timeline.findWindowStart(i)
                    // Looks the window up 60 ms past its start so the position falls inside video
                    // i.
                    val videoWindow = TimelineUtils.timeline.getWindow(videoStart + 60)
                    var freeStart = videoWindow.startMs
                    val videoEnd = videoWindow.endMs
                    val inVideo = ViewUtils.filterInRange(visibleEffects.filter { it.attachToTimeline }, freeStart, videoEnd)
                    if (inVideo.isEmpty()) {
                        // A video with no attached effects yields its whole window in lane 0.
                        return@cell TimelineCell(videoWindow.startMs, videoWindow.getDurationMs(), 0)
                    }
                    for (inVideoEffect in inVideo) {
                        // Effects that are not VisualTimedEffect are skipped here, so they never
                        // narrow the free space.
                        val visual = inVideoEffect as? VisualTimedEffect
                        if (visual != null) {
                            val gap = visual.startTotal - freeStart
                            // Example: freeStart 10000 and next effect at 10800 give a gap of 800,
                            // so the slot is (10000, 800) in that effect's lane.
                            if (gap >= 500L) {
                                return@cell TimelineCell(freeStart, gap, visual.timelineIndex)
                            }
                            freeStart = visual.endTotal.toLong()
                            val rest = videoEnd - freeStart
                            if (rest >= 500L) {
                                val after = visibleEffects.filter { it.startOnTimelineMs >= freeStart }
                                if (ViewUtils.filterByType(typeFilter, after).isEmpty()) {
                                    // Allowed only when no same-kind visible effect starts at or
                                    // after freeStart anywhere on the timeline. That check is not
                                    // limited to attached effects.
                                    return@cell TimelineCell(freeStart, rest, EffectUtils.nextTimelineIndex(after))
                                }
                            }
                        }
                    }
                    val rest = videoEnd - freeStart
                    if (rest >= 500L) {
                        // The tail after the last effect in the window is used when at least 500
                        // ms long.
                        return@cell TimelineCell(freeStart, rest, EffectUtils.nextTimelineIndex(inVideo))
                    }
                    if (ViewUtils.filterByType(typeFilter, inVideo).isEmpty()) {
                        // When only other kinds occupy the video, its whole window is offered in
                        // the next lane, overlapping them.
                        return@cell TimelineCell(videoWindow.startMs, videoWindow.getDurationMs(), EffectUtils.nextTimelineIndex(inVideo))
                    }
                }
                // No video had room, so no range is built.
                return@cell null
            } else {
                // No same-kind effect in the current window: the whole window is taken if at least
                // 500 ms, on a lane past both filtered lists.
                if (window.getDurationMs() < 500L) {
                    return@cell null
                }
                return@cell TimelineCell(
                    window.startMs,
                    window.getDurationMs(),
                    max(EffectUtils.nextTimelineIndex(filteredInRangeList), EffectUtils.nextTimelineIndex(filteredInRange))
                )
            }
        }

        // No slot means no range; the caller gets null.
        if (cell == null) {
            return null
        }
        val startMs = cell.startMs
        val durationMs = cell.durationMs
        // Lane priority is the edited effect's, then the cell's, then 0 for type 2007, then the
        // first free lane among visible effects.
        val timelineIndex = if (editedEffect != null) {
            editedEffect.timelineIndex
        } else {
            val cellIndex = cell.timelineIndex
            if (cellIndex != null) {
                cellIndex
            } else if (typeId == 2007) {
                0
            } else {
                TimelineUtils.findFreeTimelineIndex(visibleEffects)
            }
        }
        val endMs = durationMs + startMs
        val start: Int
        val end: Int
        val timeBundleStart: Dimensions
        val timeBundleEnd: Dimensions
        // Type 2007 with a transition drawable is centred on the cell. Other types, or a missing
        // drawable, map start and end straight to time bundles.
        if (typeId == 2007) {
            val drawable = effect.provider?.provide() as? BaseTransitionEffectDrawable
            if (drawable == null) {
                start = startMs.toInt()
                end = endMs.toInt()
                timeBundleStart = TimelineUtils.timeline.getTimeBundleFromTotalPosition(start)
                timeBundleEnd = TimelineUtils.timeline.getTimeBundleFromTotalPosition(end)
            } else {
                // Center the transition on the border between two windows
                val transitionDurationMs = (drawable.getDurationSec() * 1000L).toInt()
                val halfDuration = transitionDurationMs / 2
                val helper = TimelineUtils.timeline
                val startInt = startMs.toInt()
                // The width of the bundle at the cell start serves as the window index.
                val windowIndex = helper.getTimeBundleFromTotalPosition(startInt).width
                // Holds the duration of the window containing the cell start.
                val windowEnd = TimelineUtils.timeline.getWindow(startInt).getDurationMs().toInt()
                start = startInt + ((endMs - startMs) / 2).toInt() - halfDuration
                // The range runs from half the transition before the end of this window to half
                // into the next. Example: a 5000 ms window and half 500 give (i, 4500) to (i + 1,
                // 500).
                timeBundleStart = Dimensions(windowIndex, windowEnd - halfDuration)
                timeBundleEnd = Dimensions(windowIndex + 1, halfDuration)
                end = transitionDurationMs + start
            }
        } else {
            start = startMs.toInt()
            end = endMs.toInt()
            timeBundleStart = TimelineUtils.timeline.getTimeBundleFromTotalPosition(start)
            timeBundleEnd = TimelineUtils.timeline.getTimeBundleFromTotalPosition(end)
        }
        // startMs and endMs keep the cell's bounds, while start and end carry the possibly centred
        // transition times.
        val params = EffectTimeRange(timelineIndex, timeBundleStart, timeBundleEnd, startMs, endMs, start, end, transition)
        val transitionText = if (transition != null) z1_2.l(transition) else null
        val message = "createPlayRangeParams = " + params + ", type = " + typeId + ", playerPositionMs = " + playerPositionMs +
            ", transition = " + transitionText
        return params
    }

    /**
     * Deletes videos from the playlist and, if [updatePlayer] is set, updates the effects attached to them.
     */
    fun delVideo(videos: List<VideoRecordRange>, clickTimeMs: Int, delTransition: TransitionData?, updatePlayer: Boolean) {
        val deleteMessage = "deleteVideo = ${z1_2.m(videos)}, transition = $delTransition"
        Log.d("VEV2TimelineManager", deleteMessage)
        if (LogConfig.logger != null) {
            SdkLog.log("VEV2TimelineManager", deleteMessage)
        }

        // A transition with a non-empty uri is removed first, so it is absent from every effect
        // list read afterwards.
        val transitionUri = delTransition?.effectUri
        val effectsManager = this.effectsManager
        if (transitionUri != null && transitionUri != Uri.EMPTY) {
            val removeMessage = "Remove effect by uri = $transitionUri"
            Log.d("VEV2EffectsManager", removeMessage)
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2EffectsManager", removeMessage)
            }
            val transitionEffect = effectsManager.getEffectsWithAdditional(true).firstOrNull {
                it is VisualTimedEffect && it.uri == transitionUri
            }
            if (transitionEffect != null) {
                effectsManager.removeEffect(transitionEffect, false, true)
            }
        }
        val shareManager = this.shareManager
        val allVideos = shareManager.getVideos()

        // Delete associated effects
        val processorResult = if (updatePlayer) {
            val processors = videos.map { video ->
                val effects = effectsManager.getEffectsWithAdditional()
                val videoIndex = allVideos.indexOfFirst { it.mediaId == video.mediaId }
                if (videoIndex < 0) {
                    Log.w("VEV2Processor", "Deleted video is not in the video playlist!", null)
                    if (LogConfig.logger != null) {
                        SdkLog.log("VEV2Processor", "Deleted video is not in the video playlist!")
                    }
                    // A video not in the playlist contributes neither updates nor deletions.
                    EditorV2EffectProcessorResult(emptyList(), emptySet())
                } else {
                    val beforeSelectedList = mutableListOf<TimelineEffect>()
                    val fixedEffects = mutableListOf<TimelineEffect>()
                    val videoEffects = TimelineUtils.buildVideoUuidToEffectsMap(allVideos, effects)
                    val videoEffectsMapByUuid2 = videoEffects.mapValues { entry ->
                        entry.value.map { it.effect }
                    }
                    // Effects mapped to the deleted video go straight to the delete side.
                    videoEffectsMapByUuid2[video.mediaId]?.let { fixedEffects.addAll(it) }

                    val afterRemoveList = allVideos.filter { it.mediaId != video.mediaId }
                    val currentTotalDuration = z1_2.g(afterRemoveList)

                    // A DurationHelper over the remaining videos gives window positions as they
                    // will be after removal.
                    val processor = DurationHelper()
                    processor.update(afterRemoveList)
                    for (videoRecord in afterRemoveList) {
                        val list = videoEffectsMapByUuid2[videoRecord.mediaId]
                        if (list != null) {
                            for (videoEffect in list) {
                                val videoEdge = videoEffect.startOnTimelineMs + videoEffect.effectDurationMs
                                // Only effects running past the shortened total are trimmed.
                                // Example: total 20000, effect 18000 with 4000 ms gives edge
                                // 22000. min(−2000, 16000) is −2000, so 2000, the overrun.
                                if (videoEdge > currentTotalDuration) {
                                    val newDurationMs = if (TimelineUtils.timeline.findWindowIndex(videoEffect.startOnTimelineMs.toInt()) > videoIndex) {
                                        0L
                                    } else {
                                        abs(min(currentTotalDuration - videoEdge, currentTotalDuration - videoEffect.effectDurationMs))
                                    }
                                    // Effects starting before the deleted video's index in the new
                                    // layout keep their offset. Others move back by the deleted
                                    // video's play duration.
                                    val timeRangeOffsetMs = if (processor.findWindowIndex(videoEffect.startOnTimelineMs.toInt()) < videoIndex) {
                                        0L
                                    } else {
                                        -video.playDurationMs
                                    }
                                    val trimmedEffect = EffectUtils.trimEffect(videoEffect, newDurationMs, timeRangeOffsetMs, processor)
                                    // Trimmed effects under 500 ms are deleted rather than kept.
                                    if (trimmedEffect.effectDurationMs < 500L) {
                                        fixedEffects.add(trimmedEffect)
                                    } else {
                                        beforeSelectedList.add(trimmedEffect)
                                    }
                                } else if (videoEffect is TextEffect && x1_2.Z(videoEffect)) {
                                    val endWindowIndex = TimelineUtils.timeline.findWindowIndex(videoEdge.toInt())
                                    if (endWindowIndex == videoIndex) {
                                        fixedEffects.add(videoEffect)
                                    } else if (endWindowIndex > videoIndex) {
                                        // Moved back by the deleted video's play duration.
                                        beforeSelectedList.add(videoEffect.copy(startOnTimelineMs = videoEffect.startOnTimelineMs - video.playDurationMs))
                                    }
                                }
                            }
                        }
                    }
                    EditorV2EffectProcessorResult(beforeSelectedList, a_2.L(fixedEffects))
                }
            }

            // Results of all deleted videos are combined. The LinkedHashSet drops repeated
            // deletions but keeps their order, while updates may repeat.
            val update = mutableListOf<TimelineEffect>()
            val delete = LinkedHashSet<TimelineEffect>()
            for (item in processors) {
                update.addAll(item.update)
                delete.addAll(item.delete)
            }

            EditorV2EffectProcessorResult(update, delete)
        } else {
            null
        }

        // Next, delete videos
        for (video in videos) {
            // Each pass reads getVideos() afresh instead of reusing allVideos.
            val videoIndex = shareManager.getVideos().indexOfFirst { it.mediaId == video.mediaId }
            val extra = shareManager.extra

            if (videoIndex < 0) {
                Log.w("VEV2VideoPlaylist", "Cannot delete video: invalid index", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2VideoPlaylist", "Cannot delete video: invalid index")
                }
            } else {
                // The window under the click is found in extra's layout before this pass removes
                // anything.
                val windowIndex = extra.findWindowIndex(clickTimeMs)
                val indexMessage = "Delete by index = $videoIndex, playingWindow = $windowIndex"
                Log.d("VEV2VideoPlaylist", indexMessage)
                if (LogConfig.logger != null) {
                    SdkLog.log("VEV2VideoPlaylist", indexMessage)
                }

                val playlist = shareManager.getVideos().toMutableList()
                // A playlist with one video is never emptied; the pass is skipped.
                if (playlist.size <= 1) continue
                // Remembers which video was playing so it can stay selected after removal. An
                // out-of-range window gives null, which leads to position 0.
                val nextPlayIndex = if (windowIndex < playlist.size) playlist.get(windowIndex).mediaId else null

                playlist.removeAt(videoIndex)
                val indexOfFirst1 = playlist.indexOfFirst { it.mediaId == nextPlayIndex }
                // Position 0 is used when the playing video was the deleted one or was not found.
                val newPlayerPositionMs = if (indexOfFirst1 == -1) {
                    0L
                } else {
                    // Playback resumes 30 ms into the remembered video's window. Example: if
                    // findWindowStart returns 4000, the position is 4030.
                    extra.findWindowStart(indexOfFirst1).toLong() + 1 + 29
                }

                val transitions = shareManager.prepareAvailableTransitions(playlist)
                val transitions2 = shareManager.getTransitions()
                val list2 = TimelineUtils.mergePlayingEffects(transitions, transitions2)
                shareManager.notifyData(VideoPlaylist(playlist, list2, newPlayerPositionMs))
            }
        }
        if (processorResult != null) {
            // Effect changes are merged only after every deletion has been published.
            effectsManager.mergeEffects(processorResult)
        }
    }

    fun findVideoByTransition(transition: TransitionData?): VideoRecordRange? {
        // A null transition matches only a video whose mediaId equals null.
        return shareManager.getVideos().firstOrNull { transition?.leftVideoRecordId == it.mediaId }
    }

    /**
     * Replaces the video in the playlist and, if [updateEffects] is set, adjusts the effects to its new duration.
     */
    fun updateVideo(videoRecordRange: VideoRecordRange, updateEffects: Boolean) {
        val updateMessage = "updateVideo = $videoRecordRange"
        val shareManager = this.shareManager
        val videos = shareManager.getVideos()
        val effectsManager = this.effectsManager

        // Update effects corresponding to the video
        val effectProcessorResult = if (updateEffects) {
            val effects = effectsManager.getEffectsWithAdditional()
            val videoIndex = videos.indexOfFirst { videoRecordRange.mediaId == it.mediaId }
            // A video not in the playlist yields an empty result, so no effect changes.
            if (videoIndex == -1) {
                EditorV2EffectProcessorResult(emptyList(), emptySet())
            } else {
                val fixedEffects = mutableListOf<TimelineEffect>()
                val deletedEffects = mutableListOf<TimelineEffect>()
                // The effects are split by x1_2.a0. The split decides which branch below adjusts
                // each effect.
                val unmodifiedMainEffects = effects.filter { x1_2.a0(it) }
                var affectedMainEffects: List<TimelineEffect> = effects.filter { !x1_2.a0(it) }

                // Cannot fail here, since videoIndex already found this mediaId.
                val oldVideo = videos.first { it.mediaId == videoRecordRange.mediaId }
                val newPlayDuration = videoRecordRange.playDurationMs
                val oldPlayDuration = oldVideo.playDurationMs
                if (newPlayDuration != oldPlayDuration) {
                    if (newPlayDuration > oldPlayDuration) {
                        val diff = newPlayDuration - oldPlayDuration
                        for (effect in affectedMainEffects) {
                            // Effects starting in or before the edited video's window are the ones
                            // trimmed.
                            if (TimelineUtils.timeline.getTimeBundleFromTotalPosition(effect.startOnTimelineMs.toInt()).width <= videoIndex) {
                                // Example: duration 5000, z1_2.g 20000, diff 2000 gives min(5000,
                                // 18000) − 5000, so 0 and no trim. Duration 19000 gives |18000 −
                                // 19000|, so 1000.
                                val trimMs = abs(min(effect.effectDurationMs, z1_2.g(videos) - diff) - effect.effectDurationMs)
                                val trimmedEffect = EffectUtils.trimEffect(
                                    effect,
                                    trimMs,
                                    if (trimMs > 0L) -effect.startOnTimelineMs else 0L,
                                    TimelineUtils.timeline
                                )
                                if (trimmedEffect.effectDurationMs < 500L) {
                                    deletedEffects.add(trimmedEffect)
                                } else {
                                    fixedEffects.add(trimmedEffect)
                                }
                            }
                        }
                        // childStart becomes the sum of the window durations before the video,
                        // that is, its start in the current layout.
                        val windows = TimelineUtils.timeline.getWindows()
                        var childStart = 0L
                        for (window in windows.take(videoIndex)) {
                            childStart += window.getDurationMs()
                        }
                        // Example: childStart 4000 and diff 2000 give minStart 6000.
                        val minStart = max(0L, childStart + diff)
                        for (effect in unmodifiedMainEffects) {
                            if (effect is TextEffect) {
                                val textDuration = effect.effectDurationMs
                                val textEnd = effect.startOnTimelineMs + textDuration
                                if (TimelineUtils.timeline.findWindowIndex(textEnd.toInt()) >= videoIndex) {
                                    // Continuing the example, text 5000..9000 gives remaining
                                    // 3000. It moves to max(4000, 3000) = 4000 with length 3000;
                                    // text ending at 6300 would be deleted.
                                    val remaining = textEnd - minStart
                                    if (remaining < 500L) {
                                        deletedEffects.add(effect)
                                    } else {
                                        val newStart = max(childStart, effect.startOnTimelineMs - diff)
                                        fixedEffects.add(
                                            if (remaining > textDuration) {
                                                effect.copy(startOnTimelineMs = newStart)
                                            } else {
                                                effect.copy(startOnTimelineMs = newStart, effectDurationMs = remaining)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // When shortened, the old video's own effects are shifted by the lost
                        // length. Example: 8000 ms down to 5000 ms gives diff 3000.
                        val videoEffects: List<EffectWithOffset> =
                            TimelineUtils.buildVideoUuidToEffectsMap(videos, affectedMainEffects)[oldVideo.mediaId] ?: emptyList()
                        val diff = oldVideo.playDurationMs - videoRecordRange.playDurationMs
                        fixedEffects.addAll(videoEffects.map { EffectUtils.trimEffect(it.effect, 0L, diff, TimelineUtils.timeline) })
                        for (effect in unmodifiedMainEffects) {
                            val effectEnd = effect.startOnTimelineMs + effect.effectDurationMs
                            val endWindowIndex = TimelineUtils.timeline.findWindowIndex(effectEnd.toInt())
                            // Only text effects for which x1_2.Z holds and that end in or after
                            // the video are moved, by the same diff.
                            if (effect is TextEffect && x1_2.Z(effect) && endWindowIndex >= videoIndex) {
                                fixedEffects.add(effect.copy(startOnTimelineMs = effect.startOnTimelineMs + diff))
                            }
                        }
                    }
                } else {
                    // Same length but a different playFromMs. diff is how far the start point
                    // inside the source moved.
                    val diff = oldVideo.playFromMs - videoRecordRange.playFromMs
                    val newPlaylist = videos.map { if (it.mediaId == oldVideo.mediaId) videoRecordRange else it }
                    val p = DurationHelper()
                    // p holds the layout with the replacement in place, before it is published.
                    p.update(newPlaylist)

                    val total = p.totalDurationMs
                    val trimMessage = "trimEffectsFromEnd = $total"
                    // Effects ending within the new total are re-fitted to p unchanged. Effects
                    // ending past it, and all audio button and music effects, are cut by the
                    // overrun. Example: total 30000 and an end of 32000 give 2000.
                    if (total > 0L) {
                        affectedMainEffects = affectedMainEffects.map { effect ->
                            val effectEnd = effect.startOnTimelineMs + effect.effectDurationMs
                            if (effectEnd <= total && effect !is AddAudioButtonEffect && effect !is EditorMusicEffect) {
                                EffectUtils.trimEffect(effect, 0L, 0L, p)
                            } else {
                                EffectUtils.trimEffect(effect, effectEnd - total, 0L, p)
                            }
                        }
                    }
                    for (effect in affectedMainEffects) {
                        if (effect.effectDurationMs < 500L) {
                            deletedEffects.add(effect)
                        } else {
                            fixedEffects.add(effect)
                        }
                    }

                    // Unlike the longer case, this sums windows up to and including the video, so
                    // childStart is the video's end in p.
                    val playlist = p.getWindows()
                    var childStart = 0L
                    for (window in playlist.take(videoIndex + 1)) {
                        childStart += window.getDurationMs()
                    }
                    for (effect in unmodifiedMainEffects) {
                        if (effect is TextEffect) {
                            val textDuration = effect.effectDurationMs
                            val textEnd = effect.startOnTimelineMs.toInt() + textDuration.toInt()
                            // A helper over the old playlist locates where the text ended before
                            // the change.
                            val oldHelper = DurationHelper()
                            oldHelper.update(videos)
                            val oldWindowIndex = oldHelper.findWindowIndex(textEnd)
                            val newWindowIndex = TimelineUtils.timeline.findWindowIndex(textEnd)
                            val textStart = effect.startOnTimelineMs
                            // Text starting at or after the video's end is shifted by diff if its
                            // end window only moved back into a window after the video. Otherwise
                            // it is deleted. Example: diff −500 moves 12000 to 12500; diff 700
                            // moves it to 11300.
                            val res: TextEffect? = if (textStart >= childStart) {
                                if (newWindowIndex > oldWindowIndex) {
                                    deletedEffects.add(effect)
                                    null
                                } else if (newWindowIndex > videoIndex) {
                                    effect.copy(startOnTimelineMs = if (diff < 0L) abs(diff) + textStart else max(0L, textStart - diff))
                                } else {
                                    deletedEffects.add(effect)
                                    null
                                }
                            } else if (oldWindowIndex > videoIndex) {
                                effect.copy(startOnTimelineMs = abs(diff) + textStart)
                            } else {
                                val textEndMs = textEnd.toLong()
                                // Text ending inside or at the video's end is shortened to end at
                                // childStart. Example: childStart 10000 and text 8000..10400 give
                                // 2400 − 400 = 2000 ms.
                                if (textEndMs >= childStart) {
                                    val videoWindow = p.getWindows()[videoIndex]
                                    effect.copy(effectDurationMs = textDuration - (textEndMs - childStart))
                                } else {
                                    null
                                }
                            }

                            if (res != null) {
                                // Shifted or shortened text under 500 ms is deleted.
                                if (res.effectDurationMs < 500L) {
                                    deletedEffects.add(res)
                                } else {
                                    fixedEffects.add(res)
                                }
                            }
                        }
                    }
                }
                EditorV2EffectProcessorResult(fixedEffects, a_2.L(deletedEffects))
            }
        } else {
            null
        }

        // The index comes from the list read at the start, before any change.
        val currentIndex = videos.indexOfFirst { it.mediaId == videoRecordRange.mediaId }
        if (currentIndex >= 0) {
            val indexMessage = "Update by index = $currentIndex, value = $videoRecordRange"
            Log.d("VEV2VideoPlaylist", indexMessage)
            if (LogConfig.logger != null) {
                SdkLog.log("VEV2VideoPlaylist", indexMessage)
            }

            val mutableList = shareManager.getVideos().toMutableList()
            mutableList[currentIndex] = videoRecordRange

            val transitions = shareManager.prepareAvailableTransitions(mutableList)
            val transitions2 = shareManager.getTransitions()
            val list2 = TimelineUtils.mergePlayingEffects(transitions, transitions2)
            // Published with position −1, the same value insertVideo uses when nothing was
            // inserted.
            shareManager.notifyData(VideoPlaylist(mutableList, list2, -1L))
        }

        // Without processed effects, re-apply all visible effects to the current durations
        val result = effectProcessorResult ?: run {
            // Uses shareManager.extra as the duration source, read after the new playlist was
            // published.
            val mergedEffects = effectsManager.getEffectsWithAdditional(true)
            val durationHelper = shareManager.extra
            val trimmedEffects = mergedEffects.map {
                EffectUtils.trimEffect(it, 0L, 0L, durationHelper)
            }
            EditorV2EffectProcessorResult(trimmedEffects, emptySet())
        }
        // Merged only after the playlist update, whichever way the result was obtained.
        effectsManager.mergeEffects(result)
    }

    companion object {
        /**
         * Returns the timeline index of the first effect matching [x1_2.a0], or the next free index after all effects.
         */
        @JvmStatic
        fun calculateTimelineIndex(effects: ArrayList<TimelineEffect>): Int {
            val matchingEffect = effects.firstOrNull { x1_2.a0(it) }
            if (matchingEffect == null) {
                // Example: lanes 0 and 2 give 3; an empty list gives 0.
                return effects.maxOfOrNull { it.timelineIndex + 1 } ?: 0
            }
            return matchingEffect.timelineIndex
        }
    }
}
