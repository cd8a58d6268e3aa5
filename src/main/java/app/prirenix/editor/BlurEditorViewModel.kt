/*
 * Holds the state of a blur editor built on TimelineBaseViewModel: the session's object effects,
 * which blur effect is selected, and a layer counter that numbers the timeline rows. attachPlayer
 * stores the video ranges and starts loading the saved effects. addBlurEffect, updateSelection and
 * clearSelectedEffect each rebuild the effect list, set the blur selection flags and push the
 * result through updateEffects. Each blur effect is also written to the effects repository as a
 * timeline effect through saveBlurEffect, which converts it with the stored video ranges. The
 * layer counter grows in findNearestTimelineIndex and shrinks in planEffectsUpdate, and
 * getTimelineCount reports it.
 */
package app.prirenix.editor

import com.fenriro.sdk.veui.R
import android.content.Context
import android.graphics.Matrix
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.gallery.host.OnceValue
import editor.effects.TimelineMediaItem
import androidx.lifecycle.viewModelScope
import app.editor.EffectsUpdatePlan
import app.editor.TimelineBaseViewModel
import app.effectstate.EffectStateHolder as ActionsProvider
import app.objecteditor.ObjectEditorConfig
import app.editor.session.SessionHelper
import app.editor.session.SessionFileEditor
import com.fenriro.sdk.playback.PlayerScaleType
import app.effects.error.VideoPlayerPool
import app.effects.media.ExportConfig
import app.effects.media.VibrationManager
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.hardware.HardwareClassSource
import app.sellafen.MaskRendererFactory
import app.media3.DurationFormatter
import app.parcel.MediaFileStore
import app.track.ResolutionCalculator
import app.track.VideoRecordRange as VideoRange
import app.util3.EffectUtils
import app.video2.DurationHelper
import alert.dialog.AlertDialogHelper
import analytics2.EffectType
import app.effects.model.BlurEffect.ShapeType
import editor.effects.AspectRatioProvider
import editor.effects.ConnectedAction
import editor.effects.DefaultState
import editor.effects.EditorEffectsRepository
import editor.effects.ThumbnailHandlers
import effect.timeline.TimelineEffect
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Passes most dependencies to the base view model, and keeps the context, the state holder and the
 * file store for its own use.
 */
class BlurEditorViewModel(
    private val context: Context,
    videoPlayerProvider: VideoPlayerPool,
    maskRenderFactory: MaskRendererFactory,
    effectsRepository: EditorEffectsRepository,
    mediaSizeResolver: ResolutionCalculator,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: SessionHelper,
    mediaResolutionProvider: HardwareClassSource,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: ExportConfig,
    thumbAspectProvider: AspectRatioProvider,
    internal val objectEditorConfig: ObjectEditorConfig,
    val confirmationDialogProvider: AlertDialogHelper,
    private val actionsProvider: ActionsProvider,
    thumbCollectorsCache: ThumbnailHandlers,
    private val objectToFileManager: MediaFileStore
) : TimelineBaseViewModel(
    videoPlayerProvider = videoPlayerProvider,
    maskRenderFactory = maskRenderFactory,
    effectsRepository = effectsRepository,
    sessionHelper = sessionHelper,
    mediaResolutionProvider = mediaResolutionProvider,
    aspectRatioProvider = aspectRatioProvider,
    thumbAspectProvider = thumbAspectProvider,
    context = context,
    mediaSizeResolver = mediaSizeResolver,
    vibrationManager = vibrationManager,
    timelineDurationFormatter = timelineDurationFormatter,
    playerScaleType = playerScaleType,
    thumbCollectorsCache = thumbCollectorsCache
) {

    /**
     * Next free timeline layer index
     */
    internal var layerCounter: Int = 2

    /**
     * One-shot messages for the screen; canAddEffect posts the trim error here.
     */
    val messageEvent = MutableLiveData<OnceValue<ConnectedAction>>()

    /**
     * A 0×0 placeholder that boardSize holds until the board has a real size.
     */
    private val emptySize = Size(0, 0)

    /** Size of the board the effects are drawn on, once it is laid out. */
    var boardSize: Size = emptySize

    /** Position to seek to when playback resumes; -1 for none. */
    var pendingSeekPosition: Int = -1

    /** Asks the screen to close; it confirms first when the effects changed. */
    val closeEvent = MutableLiveData<OnceValue<Unit>>()

    /** Whether the action buttons take clicks: while playback is paused. */
    val effectsState: LiveData<Boolean> = isPlaying.map { playing -> !playing }

    /**
     * Each call posts a new OnceValue wrapper, so repeated requests are not merged into one.
     */
    fun requestClose() {
        closeEvent.value = OnceValue(Unit)
    }

    /** A new blur effect needs room before the video's end; otherwise the message says why. */
    fun canAddEffect(): Boolean {
        // With no trim error an effect may be added and no message is posted.
        val error = getTrimError() ?: return true
        messageEvent.value = OnceValue(error)
        return false
    }

    override fun currentMediaItem(): TimelineMediaItem? = null

    /** Writes [effects] to the session's object effects; bitmaps go to files through the file store. */
    fun saveEffects(effects: List<TimelineEffect>) {
        // An effect that is not an ObjectEffect reaches toSerializableObject as null, and every
        // null result is dropped. The sessionHelper cast throws unless the helper is a
        // SessionFileEditor.
        val serializable = effects.mapNotNullTo(ArrayList()) { EffectUtils.toSerializableObject(it as? ObjectEffect, objectToFileManager) }
        (sessionHelper as SessionFileEditor).serializeObjectEffects(serializable)
    }

    /**
     * Effects loaded from the session, used to tell new effects from loaded ones
     */
    internal var currentEffects: List<ObjectEffect> = emptyList()
    override fun getTimelineKey(): String = tagName

    /**
     * Follows layerCounter, so it grows when findNearestTimelineIndex opens a new layer and drops in
     * planEffectsUpdate.
     */
    override fun getTimelineCount(): Int = layerCounter

    /**
     * Video ranges stored by attachPlayer and read by saveBlurEffect when it converts a blur
     * effect.
     */
    private val videoRangesHolder = DurationHelper()
    private val transformMatrix = Matrix()
    /**
     * loadEffects selects the loaded blur effect with this uuid, or the last one when none
     * matches.
     */
    internal var selectedId: ParcelUuid? = null
    private val tagName = "BlurEditorViewModel"

    /**
     * Only effects that were not loaded from the session can be removed; the check uses equals.
     */
    override fun isRemovable(effect: TimelineEffect): Boolean = !currentEffects.contains(effect)

    override fun clearSelectedEffect() {
        super.clearSelectedEffect()

        val blurEffects = getBlurEffects()
        blurEffects.forEach {
            it.selected = false
        }

        val currentNonBlurEffects = getSelectedEffects()
        val currentEffects = currentNonBlurEffects + blurEffects

        // The set merges effects that appear in both lists, so each blur effect stays once, deselected.
        updateEffects(
            effects = currentEffects.toSet().toList(),
            selectToMoved = false
        )
    }

    /**
     * Throws ClassCastException for an effect that is not an ObjectEffect.
     */
    override fun applyEffect(effect: TimelineEffect) {
        updateSelection(effect as ObjectEffect)
    }

    /**
     * When the base class finds no free row, the current layerCounter is used and then
     * incremented. For example, a counter of 3 returns 3 and leaves the counter at 4.
     */
    override fun findNearestTimelineIndex(
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        effects: List<TimelineEffect>
    ): Int = super.findNearestTimelineIndex(startOnTimelineMs, effectDurationMs, effects)
        ?: layerCounter++

    override fun buildEffectsForTimeline(index: Int, effects: List<TimelineEffect>): ArrayList<TimelineEffect> {
        // Copies text, sticker and blur effects with their row taken relative to index, so row 5
        // with index 2 becomes row 3. Effects of other types are left out.
        val result = ArrayList<TimelineEffect>()
        effects.forEach {
            val shiftedIndex = it.timelineIndex - index
            when (it) {
                is TextEffect -> {
                    result.add(it.copy(timelineIndex = shiftedIndex))
                }
                is StickerEffect -> {
                    result.add(it.copy(timelineIndex = shiftedIndex))
                }
                is BlurEffect -> {
                    result.add(it.copy(timelineIndex = shiftedIndex))
                }
            }
        }
        return result
    }

    fun getTrimError(): ConnectedAction? {
        // Reads the current position as an Int, using 0 when it is null; a non-null value of
        // another type makes the cast throw.
        val currentStart = currentIndex.value as Int? ?: 0
        val lastVideoSegment = videoDurationSec - currentStart

        // The error is returned when too little is left after the position. For example, 10000 −
        // 9500 = 500, which is below a minimum of 1000.
        val result = if (lastVideoSegment < objectEditorConfig.minTimeLineSafeValueMs) {
            DefaultState.INSTANCE
        } else {
            null
        }

        return result
    }

    override fun planEffectsUpdate(
        effects: List<TimelineEffect>,
        forward: Boolean
    ): EffectsUpdatePlan {
        // Rows are only removed while the counter is above baseIndex. The first and last entries
        // in list order give the range, not the minimum and maximum. Example: counter 6, rows [2,
        // 3], forward → start 1, end 4, changeCount 2, row 1, and the counter becomes 4. An empty
        // list gives start 0 and end 1.
        val shift = if (layerCounter > objectEditorConfig.baseIndex) {
            val timelineIndexes = effects.map { e -> e.timelineIndex }

            val newStart = timelineIndexes.firstOrNull() ?: 0
            val newEnd = timelineIndexes.lastOrNull() ?: 1

            val shiftedStart = if (forward) newStart - 1 else newStart
            val shiftedEnd = newEnd + 1

            EffectsUpdatePlan(changeCount = layerCounter - shiftedEnd, timelineIndex = shiftedStart.coerceAtLeast(0))
        } else {
            EffectsUpdatePlan(0, 0)
        }

        // A negative changeCount, where shiftedEnd is above the counter, raises the counter
        // instead.
        layerCounter -= shift.changeCount
        return shift
    }

    fun applyEffectChange(effect: ObjectEffect) {
        // Only a blur effect is rewritten in the repository before the timeline entry is replaced.
        if (effect is BlurEffect) {
            saveBlurEffect(effect, getPlayerSize())
        }
        replaceEffect(effect)
    }

    /**
     * Replaces the stored timeline effect of the given blur effect
     */
    fun saveBlurEffect(blurEffect: BlurEffect, playerSize: Size) {

        // The old entry is removed by uuid before the converted one is added, and the current
        // player size goes into the conversion.
        effectsRepository.removeEffect(blurEffect.uuid.uuid)
        effectsRepository.addTypedEffect(
            EffectUtils.toTimelineEffect(
                blurEffect,
                videoRangesHolder,
                playerSize
            )
        )
    }

    override fun attachPlayer(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRange>) {
        super.attachPlayer(surfaceHolder, videoRanges)
        // The ranges are stored before loading starts, because loadEffects ends by saving each
        // blur effect, which reads them.
        videoRangesHolder.setVideoRanges(videoRanges)
        viewModelScope.launch {
            loadEffects()
        }
    }

    fun addBlurEffect(shapeType: ShapeType) {

        trackEvent("editor", EffectType.PIXELATION)

        val currentEffects = getBlurEffects()

        val startOnTimelineMs = (currentIndex.value as Int?)?.toLong() ?: 0L
        // This length is used only to pick a row. It is the video duration capped at the default
        // clip length, or the default length when the duration is 0.
        val durationMs =
            if (videoDurationSec != 0L) min(
                videoDurationSec,
                objectEditorConfig.defaultClipLength
            ) else objectEditorConfig.defaultClipLength

        val timelineIndex = findNearestTimelineIndex(
            startOnTimelineMs,
            durationMs,
            currentEffects
        )

        // The effect's own length is what remains after the start, capped at the default length.
        // For example, duration 8000, start 6500 and default 3000 give min(1500, 3000) = 1500.
        val durationSafeMs =
            if (videoDurationSec != 0L) min(
                videoDurationSec - startOnTimelineMs,
                objectEditorConfig.defaultClipLength
            ) else objectEditorConfig.defaultClipLength

        // The handle radius comes from a dimension resource and is passed to the new effect's
        // shape.
        val handleRadius = context.resources.getDimensionPixelSize(R.dimen.handle_radius)

        val blurEffect = EffectUtils.createBlurEffect(
            shapeType,
            context,
            startOnTimelineMs,
            getPlayerSize(),
            timelineIndex,
            durationSafeMs,
            currentEffects,
            selected = true,
            handleRadius
        )

        // The new effect is stored in the repository before it joins the list and is selected.
        saveBlurEffect(blurEffect, getPlayerSize())

        val currentNonBlurEffects = getSelectedEffects()
        // getSelectedEffects already holds every current effect, including the blur effects, so
        // the new one is appended after them.
        val updatedEffects = currentNonBlurEffects + blurEffect

        updateEffects(
            effects = updatedEffects,
            selectToMoved = false
        )
        // Sets the selection flags so that only the new effect is marked as selected.
        updateSelection(blurEffect)
    }

    fun getBlurEffects(): ArrayList<BlurEffect> {
        // filterIsInstance builds an ArrayList, so the cast holds. The elements are the same
        // instances, so flag changes reach the effects in the list.
        return getSelectedEffects().filterIsInstance<BlurEffect>() as ArrayList<BlurEffect>
    }

    /**
     * Marks the blur effect with the uuid of [effect] as selected and deselects the other blur effects
     */
    fun updateSelection(effect: ObjectEffect) {
        val currentBlurEffects = getBlurEffects()

        // Sets each blur effect's flag by uuid; only the matching effect is also passed to
        // selectEffect.
        val effectsProcessed = currentBlurEffects.map {
            if (it.uuid == effect.uuid) {
                it.selected = true
                selectEffect(it)
            } else {
                it.selected = false
            }
            it
        }
        val currentNonBlurEffects = getSelectedEffects()
        val updated = currentNonBlurEffects + currentBlurEffects
        // As in clearSelectedEffect, the set keeps one copy of each blur effect, which also
        // appears in the first list.
        val finalEffects = updated.toSet()
        updateEffects(
            effects = finalEffects.toList(),
            selectToMoved = false
        )
    }

}
