package app.dispatch2

import androidx.lifecycle.MutableLiveData
import app.camera.effects.CameraAREffectHandler
import app.captions.model.Caption
import app.editor5.ExportParamsHolder
import app.hardware.AspectRatioSource
import app.hardware.HardwareClassSource
import app.track.ResolutionCalculator
import app.ui.cover.ExtendedCoverImageFragment
import app.ui.loading.EffectsOrderProvider
import app.welvefen.WelveFenViewModel
import com.fenriro.sdk.core.AspectRatio

// The names under which EventObserver's kinds reach members that their targets hold under other
// names: 3 (the camera's AR effects), 4 (the cover screen), 5/10 (captions), 11 (the trimmer).

/** LiveData's postValue under its short name. */
internal fun <T> MutableLiveData<T>.i(value: T) = postValue(value)

/** The "none" entry that heads the camera's effect list. */
internal fun CameraAREffectHandler.createEmptyItem() = getEmptyEffect()

/** The order of the masks (the effects that kind 3 lists). */
internal val CameraAREffectHandler.effectsOrderProvider get() = maskOrderProvider

internal fun EffectsOrderProvider.currentOrder() = order()

internal fun ExtendedCoverImageFragment.showProgress(show: Boolean) = setWaitDialogVisible(show)

internal val ExtendedCoverImageFragment.coverListener get() = actionCallback

/** The export the flow prepared: its task's parameters. */
internal val WelveFenViewModel.exportSession get() = exportParamsHolder

internal val ExportParamsHolder.taskParams get() = params

internal val Caption.startTime get() = startMs

internal val Caption.endTime get() = endMs

internal val HardwareClassSource.Settings.aspectRatioSource get() = resolution

internal fun ResolutionCalculator.resolve(resolution: AspectRatioSource, aspectRatio: AspectRatio) =
    calculateSizeForResolution(resolution, aspectRatio)

/** The editor's captions, each with its checked state. */
internal val app.di8.EffectEditorViewModel.checkableCaptions get() = captionsList

/** The camera's failed-load event (a OnceValue that CameraEventObserver's last kind shows as a snackbar). */
internal val CameraAREffectHandler.errorEvent get() = maskState

/** The PIP layout (kind 7) follows the checked entry only while the camera records in PIP mode. */
internal fun app.camera.ui.CameraViewModel.isVideoRecordingEnabled() = isPipMode()
