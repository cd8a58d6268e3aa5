/*
 * Turns effect descriptions into timed effects placed on a shared timeline, and arranges effects
 * per clip. The timeline DurationHelper converts total positions into time bundles for
 * createTimedDrawable and supplies the length of the add-audio button, so it must be assigned
 * before those calls. createTimedEffect picks a construction by renderer kind and type, and logs
 * either outcome. The other helpers split effects among consecutive clips, choose a free timeline
 * slot bounded by timelineCount, and merge playing transitions into an available list.
 */
package app.captions2

import com.fenriro.sdk.veui.R
import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import app.effects.model.AddAudioButtonEffect
import app.effects.model.TextEffect
import app.effects.model2.EffectBase
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.utils.LogConfig
import app.video2.DurationHelper
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.EffectTimeRange
import effect.keys.EffectRegistry
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import kotlin.math.max
import transition.TransitionData

internal object TimelineUtils {

    private const val TAG = "VEV2Processor"

    /**
     * Highest regular slot index for findFreeTimelineIndex; it starts at 2, and setTimelineCount
     * never lets it fall below 2.
     */
    private var timelineCount = 2
    /**
     * Shared and replaceable; every later call reads whichever instance is assigned here at that
     * moment.
     */
    var timeline: DurationHelper = DurationHelper()

    /**
     * Places the drawable at currentPositionTotalMs for durationMs: start 1000 and duration 500
     * give startTotal 1000 and endTotal 1500, each with a bundle resolved through timeline. A null
     * uuid gets a fresh random one, and id becomes the slot.
     */
    fun createTimedDrawable(
        drawable: EffectBase,
        currentPositionTotalMs: Int,
        durationMs: Int,
        uuid: ParcelUuid?,
        id: Int,
    ): VisualTimedEffect {
        return VisualTimedEffect(
            effectDrawable = drawable,
            startTimeBundle = timeline.getTimeBundleFromTotalPosition(currentPositionTotalMs),
            startTotal = currentPositionTotalMs,
            endTimeBundle = timeline.getTimeBundleFromTotalPosition(currentPositionTotalMs + durationMs),
            endTotal = currentPositionTotalMs + durationMs,
            timelineSlot = id,
            v2Uuid = uuid ?: ParcelUuid(java.util.UUID.randomUUID())
        )
    }

    /**
     * The let keeps only EffectRendererFactory renderers, so renderer is an EffectRendererFactory or null and the else branch covers
     * the null case. The transition branch is tested first and wins over the EffectRendererFactory branch.
     */
    fun createTimedEffect(
        effect: Effect2,
        params: EffectTimeRange,
        preferredVideoSize: Size,
        timelineEffect: TimelineEffect?
    ): VisualTimedEffect? =
        when (val renderer = effect.provider?.provide()?.let { provided ->
            if (provided is EffectRendererFactory) {
                provided
            } else {
                // Providers that are not an EffectRendererFactory are logged and mapped to null,
                // which sends them to the else branch below.
                val str = "Not supported effect = $effect"
                Log.w(TAG, str, null)
                if (LogConfig.handler != null) {
                    SdkLog.log(TAG, str)
                }
                null
            }
        }) {
            is BaseTransitionEffectDrawable -> {
                VisualTimedEffect(
                    effectDrawable = renderer,
                    startTimeBundle = params.startTimeBundle,
                    startTotal = params.effectStartMs,
                    endTimeBundle = params.endTimeBundle,
                    endTotal = params.effectEndMs,
                    timelineSlot = params.effectId,
                    uri = effect.effectUri,
                    name = effect.title,
                    attached = false,
                    v2Uuid = ParcelUuid(java.util.UUID.randomUUID())
                )
            }
            is EffectRendererFactory -> {
                // Among factories, only type 1 and type 4 yield an effect, and they differ only in
                // the uri: previewUri (or Uri.EMPTY when absent) for 1 and effectUri for 4. Any
                // other type gives null.
                when (renderer.type) {
                    1 -> {
                        VisualTimedEffect(
                            effectDrawable = renderer,
                            startTimeBundle = params.startTimeBundle,
                            startTotal = params.effectStartMs,
                            endTimeBundle = params.endTimeBundle,
                            endTotal = params.effectEndMs,
                            timelineSlot = params.effectId,
                            uri = effect.previewUri ?: Uri.EMPTY,
                            name = effect.title,
                            attached = false,
                            v2Uuid = ParcelUuid(java.util.UUID.randomUUID())
                        )
                    }
                    4 -> {
                        val sourceUri = effect.effectUri
                        VisualTimedEffect(
                            effectDrawable = renderer,
                            startTimeBundle = params.startTimeBundle,
                            startTotal = params.effectStartMs,
                            endTimeBundle = params.endTimeBundle,
                            endTotal = params.effectEndMs,
                            timelineSlot = params.effectId,
                            uri = sourceUri,
                            name = effect.title,
                            attached = false,
                            v2Uuid = ParcelUuid(java.util.UUID.randomUUID())
                        )
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                // Without a usable renderer, only typeId 1000 is built, from a bitmap loaded from
                // effectUri at preferredVideoSize; every other id gives null.
                if (effect.typeId == 1000) {
                    val effectData = EffectRegistry.loadBitmapFromPath(effect.effectUri.toString(), preferredVideoSize);
                    // When a timelineEffect is given, its timelineIndex becomes the slot and the
                    // result is marked attached; otherwise the slot is params.effectId and
                    // attached is false.
                    VisualTimedEffect(
                        effectDrawable = effectData,
                        startTimeBundle = params.startTimeBundle,
                        startTotal = params.effectStartMs,
                        endTimeBundle = params.endTimeBundle,
                        endTotal = params.effectEndMs,
                        timelineSlot = timelineEffect?.timelineIndex ?: params.effectId,
                        uri = effect.effectUri,
                        name = effect.title,
                        attached = timelineEffect != null,
                        v2Uuid = ParcelUuid(java.util.UUID.randomUUID())
                    )
                } else {
                    null
                }
            }
        }.also {
            // Both outcomes are logged; the SdkLog copy is written only while LogConfig.handler
            // is set.
            if (it != null) {
                val str = "Created timed effect = $it, source = ${effect.title}"
                Log.d(TAG, str)
                if (LogConfig.handler != null) {
                    SdkLog.log(TAG, str)
                }
            } else {
                val str = "Cannot create timed effect = ${effect.title}"
                Log.w(TAG, str)
                if (LogConfig.handler != null) {
                    SdkLog.log(TAG, str)
                }
            }
        }

    /**
     * Assigns each effect to the clip whose play window contains it, treating the clips as back to
     * back from 0 and keying them by mediaId in first-seen order. Each window is half-open: with
     * clips of 3000 and 5000 ms, an effect at 4000 skips the first (0 to 3000), lands in the
     * second (3000 to 8000) and gets offset 1000. An effect at 8000 or later matches no clip and
     * is left out of the map.
     */
    fun buildVideoUuidToEffectsMap(
        mediaClips: List<VideoRecordRange>,
        effects: List<TimelineEffect>
    ): LinkedHashMap<ParcelUuid, ArrayList<EffectWithOffset>> {
        Log.d("VEV2TimelineManager", "buildVideoUuidToEffectsMap")
        if (LogConfig.handler != null) {
            SdkLog.log("VEV2TimelineManager", "buildVideoUuidToEffectsMap")
        }
        val map = LinkedHashMap<ParcelUuid, ArrayList<EffectWithOffset>>()
        effects.forEach { effect ->
            var currentStart = 0L
            for (r in mediaClips) {
                // For a TextEffect that x1_2.Z accepts, its end (start plus duration) chooses the
                // clip, yet the offset below still comes from the start, so it can be negative:
                // start 2500 with duration 1000 selects the clip beginning at 3000 and yields
                // offset -500.
                val curr = if (effect is TextEffect && x1_2.Z(effect)) {
                    effect.startOnTimelineMs + effect.effectDurationMs
                } else {
                    effect.startOnTimelineMs
                }
                if (currentStart <= curr && curr < currentStart + r.playDurationMs) {
                    val newItem = EffectWithOffset(effect, effect.startOnTimelineMs - currentStart)
                    // Clips that share a mediaId collect their effects into one list.
                    if (map.containsKey(r.mediaId)) {
                        map[r.mediaId]?.add(newItem)
                    } else {
                        map[r.mediaId] = arrayListOf(newItem)
                    }
                    // Stopping at the first matching clip stores each effect at most once.
                    break
                }
                currentStart += r.playDurationMs
            }
        }
        return map
    }

    /**
     * When enabled, returns one add-audio button covering the whole timeline, from 0 for
     * timeline.duration, titled from a string resource; otherwise returns an empty list.
     */
    fun createAudioEffects(context: Context, addAudioEffect: Boolean): List<TimelineEffect> {
        return if (addAudioEffect) {
            val duration = timeline.duration
            val str = "Add Audio button with duration = $duration"
            Log.d(TAG, str)
            if (LogConfig.handler != null) {
                SdkLog.log(TAG, str)
            }
            listOf(
                AddAudioButtonEffect(
                    uuid = ParcelUuid(java.util.UUID.randomUUID()),
                    effectDurationMs = duration,
                    startOnTimelineMs = 0L,
                    sourceTitle = context.getString(R.string.audio_browser_item_add_audio),
                )
            )
        } else {
            emptyList()
        }
    }

    /**
     * Only effects attached to the timeline claim a slot. Candidates run from 0 through
     * timelineCount and the lowest unused one wins: with timelineCount 2 and used slots {0, 2} the
     * answer is 1, and when 0, 1 and 2 are all used it returns timelineCount, 2, anyway.
     */
    fun findFreeTimelineIndex(timelineEffects: ArrayList<TimelineEffect>): Int {
        val used = timelineEffects.filter { it.attachToTimeline }.map { it.timelineIndex }.toSet()
        return (0 until (timelineCount + 1)).firstOrNull { it !in used } ?: timelineCount
    }

    /**
     * Copies available, then lets each playing transition replace the first entry it matches while
     * keeping the other record id from that entry; playing entries that match nothing are not
     * added. matchByRightRecordId wins when both flags are set. Later playing entries are matched
     * against the list as already updated by earlier ones.
     */
    fun mergePlayingEffects(
        available: List<TransitionData>,
        playing: List<TransitionData>,
        matchByRightRecordId: Boolean = false,
        matchByLeftRecordId: Boolean = false,
    ): ArrayList<TransitionData> {
        val newList = ArrayList<TransitionData>()
        newList.addAll(available)
        // Matches on the right id; the replacement inherits the left id of the entry it replaces.
        if (matchByRightRecordId) {
            playing.forEach {
                val index = newList.indexOfFirst { trData -> trData.rightVideoRecordId == it.rightVideoRecordId }
                if (index >= 0) {
                    newList[index] = it.copy(leftVideoRecordId = newList[index].leftVideoRecordId)
                }
            }
        } else if (matchByLeftRecordId) {
            // Mirror image: matches on the left id and inherits the right id.
            playing.forEach {
                val index = newList.indexOfFirst { trData -> trData.leftVideoRecordId == it.leftVideoRecordId }
                if (index >= 0) {
                    newList[index] = it.copy(rightVideoRecordId = newList[index].rightVideoRecordId)
                }
            }
        } else {
            playing.forEach {
                // Default mode requires the playing entry's left id to appear in some entry and
                // its right id in some entry, possibly a different one; the entry holding the left
                // id is then replaced and keeps its own right id.
                val leftIndex = newList.indexOfFirst { trData -> trData.leftVideoRecordId == it.leftVideoRecordId }
                val rightIndex = newList.firstOrNull { trData -> trData.rightVideoRecordId == it.rightVideoRecordId }
                if (leftIndex >= 0 && rightIndex != null) {
                    newList[leftIndex] = it.copy(rightVideoRecordId = newList[leftIndex].rightVideoRecordId)
                } else {
                    val rightIndex2 = newList.indexOfFirst { trData -> trData.rightVideoRecordId == it.rightVideoRecordId }
                    val leftIndex2 = newList.firstOrNull { trData -> it.leftVideoRecordId == trData.leftVideoRecordId }
                    if (rightIndex2 >= 0 && leftIndex2 != null) {
                        newList[rightIndex2] = it.copy(leftVideoRecordId = newList[rightIndex2].leftVideoRecordId)
                    }
                }
            }
        }
        return newList
    }

    /**
     * Clamps to at least 2, so 0 or 1 become 2 while 5 stays 5; this only changes later
     * findFreeTimelineIndex calls.
     */
    fun setTimelineCount(count: Int) {
        timelineCount = max(2, count)
        val str = "setTimelineCount = $timelineCount"
    }
}
