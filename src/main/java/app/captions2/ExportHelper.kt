/*
 * Drives the editor's export step. export checks the duration limits and the result of
 * hasEnoughSpace, then either runs the export at once or goes through saveDraft. saveDraft posts a
 * NextAction or a Dialog2 to resultLiveData for an observer to run. Running the export stores an
 * ExportTaskParams in exportParamsHolder through setExportParams, then calls the caller's
 * onActionNext. Depending on draftConfig, a separate export draft may be created and set as the
 * parent of the current draft; resumeDraft removes that link and builds a new pair.
 */
package app.captions2

import com.fenriro.sdk.veui.R
import app.audio.AudioItem
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.drafts.DraftsManager
import app.editor.session.SessionEditor
import app.editor.session.SessionHelper
import app.editor5.Dialog2
import app.editor5.EditorConfig
import app.editor5.ExportParamsHolder
import app.editor5.NextAction
import app.effects.media.DraftSaveMode
import app.effects.media.FeatureState
import app.gallery.host.OnceValue
import app.hardware.HardwareClassSource
import app.media3.Draft
import app.track.ResolutionCalculator
import app.track.VideoRangeList
import app.track.VideoRecordRange
import app.utils.LogConfig
import app.util3.EffectUtils
import app.util4.SdkLog
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.google.android.gms.internal.measurement.z1_2
import effect.timeline.Effects
import export.ExportTaskParams
import java.util.concurrent.TimeUnit
import session.effects.EditorSessionProvider

class ExportHelper(
    val context: Context,
    val editorConfig: EditorConfig,
    val sessionHelper: SessionHelper,
    val draftConfig: FeatureState,
    val draftManager: DraftsManager,
    val exportParamsHolder: ExportParamsHolder,
    val mediaResolutionProvider: HardwareClassSource,
    val mediaSizeResolver: ResolutionCalculator,
    val sessionProvider: EditorSessionProvider
) {

    /**
     * Receives one-shot NextAction or Dialog2 values from saveDraft; the observer decides when the
     * wrapped callbacks run.
     */
    val resultLiveData = MutableLiveData<OnceValue<Any>>()
    /**
     * Receives one-shot, localized messages when the duration is over the maximum or under the
     * minimum.
     */
    val errorLiveData = MutableLiveData<OnceValue<String>>()

    fun isEnabled() = sessionProvider.editorSession.advancedEffects.value

    fun export(
        checkDuration: Boolean,
        videoRanges: VideoRangeList,
        onActionNext: (VideoRangeList, Boolean) -> Unit,
        useDraft: Boolean = true,
        extras: Bundle,
        musicEffects: List<AudioItem>,
        videoVolume: Float,
        effects: Effects,
        playerViewParams: PlayerViewPortParams? = null,
    ) {
        // checkDuration is passed as the ignore flag, so true skips both limits. On failure the
        // error has already been posted, so this just returns.
        if (!isDurationValid(videoRanges.data, checkDuration)) return

        // When this fails, the reason is only logged. Nothing is posted to errorLiveData, so
        // observers see no result.
        if (!hasEnoughSpace(videoRanges)) {
            val msg = "!!! NOT ENOUGH SPACE TO EXPORT VIDEO !!!"
            Log.e("ExportHelper", msg)
            if (LogConfig.instance != null) {
                SdkLog.log("ExportHelper", msg)
            }
            return
        }

        // Params are stored before onActionNext so the next step can read them from
        // exportParamsHolder.
        val doExport = {
            setExportParams(videoRanges, useDraft, musicEffects, videoVolume, effects)
            onActionNext(videoRanges, useDraft)
        }

        // Only the case with checkDuration false and no playerViewParams goes through draft
        // handling. Both other combinations export at once without touching drafts.
        val showToast = !checkDuration && playerViewParams == null

        if (!showToast) {
            doExport.invoke()
            return
        }

        val msg = "Prepare export draft config = $draftConfig"
        Log.d("ExportHelper", msg)
        if (LogConfig.instance != null) {
            SdkLog.log("ExportHelper", msg)
        }

        // handle draft saving before the export
        saveDraft(doExport, {
            // This path first creates a separate export draft from extras, then exports exactly as
            // doExport does. The Draft handed to this callback is not used.
            createDraft(extras)
            setExportParams(videoRanges, useDraft, musicEffects, videoVolume, effects)
            onActionNext(videoRanges, useDraft)
        })
    }

    // posts an error and returns false when the total duration is out of the configured limits
    fun isDurationValid(videoRanges: List<VideoRecordRange>, ignore: Boolean): Boolean {
        // The value compared below comes from z1_2.g over all ranges. Both limits are strict, so a
        // total equal to a limit passes.
        val duration = z1_2.g(videoRanges)

        if (duration > editorConfig.maxTotalVideoDurationMs && !ignore) {
            // toMinutes truncates, so a 90000 ms limit appears in the message as 1.
            val maxMinutes = TimeUnit.MILLISECONDS.toMinutes(editorConfig.maxTotalVideoDurationMs)
            errorLiveData.setValue(OnceValue(context.getString(R.string.compose_export_limit_max, maxMinutes)))
            return false
        }

        if (duration < editorConfig.minTotalVideoDurationMs && !ignore) {
            // toSeconds truncates, so a 2500 ms limit appears as 2.
            val minSeconds = TimeUnit.MILLISECONDS.toSeconds(editorConfig.minTotalVideoDurationMs)
            errorLiveData.setValue(OnceValue(context.getString(R.string.compose_export_limit_min, minSeconds)))
            return false
        }

        return true
    }

    fun saveDraft(onNext: () -> Unit, onResult: (Draft) -> Unit) {
        // Only DISABLED calls back synchronously. ENABLED and ENABLED_SAVING_DRAFT defer the
        // callback through resultLiveData, the confirmation states post a dialog, and any other
        // state posts nothing and never continues.
        when (val state = draftConfig) {
            FeatureState.ENABLED_SAVING_DRAFT -> {
                // currentDraftFlow is read when the action runs, not when it is posted.
                resultLiveData.setValue(OnceValue(NextAction { onResult.invoke(draftManager.currentDraftFlow.value) }))
            }
            FeatureState.ENABLED -> {
                resultLiveData.setValue(OnceValue(NextAction { onNext.invoke() }))
            }
            FeatureState.ENABLED_WITH_CONFIRMATION,
            FeatureState.ENABLED_SAVING_DRAFT_WITH_CONFIRMATION -> {
                // The dialog mode is UPDATE when e_2.E(draftManager) is true and SAVE otherwise.
                val action = if (e_2.E(draftManager)) DraftSaveMode.UPDATE else DraftSaveMode.SAVE
                val dialogMode = Dialog2(action, {
                    // The first callback passes the draft to onResult only in the saving-draft
                    // confirmation state; in ENABLED_WITH_CONFIRMATION it does nothing.
                    if (state == FeatureState.ENABLED_SAVING_DRAFT_WITH_CONFIRMATION) {
                        onResult.invoke(draftManager.currentDraftFlow.value)
                    }
                }, { onNext.invoke() })

                resultLiveData.setValue(OnceValue(dialogMode))
            }
            // No draft is kept: the export goes on at once.
            FeatureState.DISABLED -> onNext.invoke()
            else -> Unit
        }
    }

    fun hasEnoughSpace(videoRanges: VideoRangeList): Boolean {
        var totalDuration = 0L
        // Sums the playback length of every range; ranges of 10000, 20000 and 5000 ms give 35000.
        // The check passes when EffectUtils.hasEffectAt returns true for that total.
        videoRanges.data.forEach { totalDuration += it.playDurationMs }
        return EffectUtils.hasEffectAt(sessionHelper, totalDuration)
    }

    fun createDraft(currentDraft: Bundle): Draft {
        // save new draft
        val exportDraft = d_2.i(draftManager, null, currentDraft)
        // The new draft is stored with no parent, so it is never itself treated as linked.
        draftManager.updateDraft(exportDraft.copy(parent = null))

        // link the current draft to the new one
        val origDraft = draftManager.currentDraftFlow.value
        // This parent link is what resumeDraft later looks for to delete the export draft.
        draftManager.updateDraft(origDraft.copy(parent = exportDraft))
        d_2.E(draftManager, exportDraft, false, currentDraft)

        // Requires sessionSerializer to be a SessionEditor; otherwise the cast throws
        // ClassCastException. The call runs between the two d_2.E calls, after the export draft
        // and before the original.
        sessionProvider.editorSession.preserveAudio =
            (sessionProvider.sessionSerializer as SessionEditor).deserializeEditorEffects()
        d_2.E(draftManager, origDraft, true, currentDraft)
        return exportDraft
    }

    fun setExportParams(
        videoRanges: VideoRangeList,
        release: Boolean,
        soundEffects: List<AudioItem>,
        volume: Float,
        effects: Effects
    ) {
        // When aspectSettings is null, both the cover size and the aspect fall back to 9:16.
        val videoResolution = mediaResolutionProvider.hardwareClass.aspectRatioSource

        val coverSize = mediaSizeResolver.calculateSizeForResolution(
            videoResolution,
            (editorConfig.aspectSettings ?: EditorAspectSettings._9_16).aspectRatio
        )
        val exportParameters = ExportTaskParams(
            videoRanges = videoRanges,
            effects = effects,
            musicEffects = soundEffects,
            coverFrameSize = coverSize,
            videoVolume = volume,
            aspect = (editorConfig.aspectSettings ?: EditorAspectSettings._9_16).aspectRatio,
            videoResolution = mediaResolutionProvider.hardwareClass.aspectRatioSource,
            releasePlayerOnStart = release
        )

        // Replaces any params stored by an earlier call.
        exportParamsHolder.params = exportParameters
    }

    fun resumeDraft(currentDraft: Bundle): Draft {
        val draft = draftManager.currentDraftFlow.value
        // Without a parent link, the current draft is returned unchanged and nothing is deleted or
        // created.
        val parent = draft.parent ?: return draft
        // The link is cleared before deletion so the current draft never points at a deleted
        // draft. createDraft then builds a fresh export draft and link.
        draftManager.updateDraft(draft.copy(parent = null))
        draftManager.deleteDraft(parent)
        return createDraft(currentDraft)
    }
}
