/*
 * Applies view model values to the camera screen's views, using a mode number fixed at
 * construction. Mode 0 handles recording progress (Int), 1 a chosen media effect, 2 the background
 * feature flags, 3 the camera view state, and any other mode a remaining time as a Long. The
 * two-argument constructor uses mode 4, which falls into that last branch. Mode 1 loads the effect
 * on the IO dispatcher in viewModelScope instead of on the caller's thread.
 */
package app.camera.ui

import android.util.Log
import app.utils.LogConfig
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import app.camera.databinding.FragmentCameraBinding
import app.camera.device.CameraFacing
import app.effects.media.BackgroundAssetEffect
import app.effects.media.BackgroundFeatureState
import app.effects.media.EffectPosition
import app.effects.media.MediaEffect
import app.camera.ui2.TimeLineMode
import app.hardware.DispatcherHolder
import app.util4.SdkLog
import app.utils.AppUtils
import kotlinx.coroutines.launch

class CameraStateObserver(
        val mode: Int,
        val binding: FragmentCameraBinding,
        val fragment: CameraFragment,
) : Function1<Any?, Unit> {

    // Observes the remaining recording time
    constructor(binding: FragmentCameraBinding, fragment: CameraFragment) : this(4, binding, fragment)

    override fun invoke(p1: Any?) {
        binding.apply {
            when (mode) {
                0 -> {
                    val progress = p1 as Int
                    // Deleting the last clip is enabled only while progress is 0.
                    fragment.setDeleteLastEnabled(progress == 0)

                    cameraOverlay.run {
                        val viewModel = fragment.viewModel
                        // For example, a 60000 maximum with 20000 recorded and 5000 of progress
                        // leaves 35000.
                        remainingTimeListener(
                                viewModel.maxRecordingDuration() - viewModel.recordedVideos.totalDuration() - progress)

                        setVideoRecordingProgress(progress)
                    }
                }

                1 -> {
                    val effect = p1 as MediaEffect
                    // waitingForResult follows the effect's withAutoStop flag on every new effect.
                    fragment.waitingForResult = effect.getEffectInfo().withAutoStop

                    if (effect is BackgroundAssetEffect) {
                        // A background asset effect always switches to the front camera.
                        fragment.viewModel.setCameraFacing(CameraFacing.FRONT)
                    }

                    var gravity: EffectPosition? = null

                    // A position is passed only while the picker dialog exists and the weatherman
                    // overlay is visible; otherwise it is null.
                    if (fragment.findBgPickerDialog() != null && weathermanOverlay.isVisible) {
                        gravity = fragment.binding.weathermanOverlayView.getPosition()
                    }

                    val viewModel = fragment.viewModel
                    val imageLoader = fragment.imageLoader
                    // viewModel and imageLoader are read before launch, and the work is cancelled
                    // along with viewModelScope.
                    viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                        viewModel.loadEffect(gravity, imageLoader)
                    }
                }

                2 -> {
                    val state = p1 as BackgroundFeatureState
                    with(state) {
                        // Overlay visibility follows the weatherman flag before the conflict
                        // check, so it changes even when both flags are set.
                        fragment.setWeathermanOverlayVisible(weatherman)
                    }

                    val greenScreen = state.greenScreen
                    val weatherman = state.weatherman
                    val message = "enableBackgroundFeature greenScreen = $greenScreen, weatherman: $weatherman"
                    // When both flags are set, only a warning is logged and the overlay's flags
                    // stay as they were. r0 becomes true only when neither flag is on.
                    if (greenScreen && weatherman) {
                        Log.w("CameraOverlayView", "GreenScreen and weatherman cannot be enabled simultaneously!", null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraOverlayView",
                                    "GreenScreen and weatherman cannot be enabled simultaneously!")
                        }
                    } else {
                        cameraOverlay.o0 = greenScreen
                        cameraOverlay.p0 = weatherman
                        cameraOverlay.r0 = !(greenScreen || weatherman)
                        cameraOverlay.m()
                    }
                }

                3 -> {
                    val state = p1 as CameraViewState
                    // Color effects and both beauty states turn off weatherman interaction, and
                    // every other state turns it on.
                    val isDisableWeatherman =
                            state is ToggleColorEffects || state is ApplyBeautyState || state is ApplyWeathermanBeautyState

                    fragment.enableWeathermanInteraction(!isDisableWeatherman)

                    when (state) {
                        is ToggleColorEffects -> {
                            // Color effects and masks go to observeState with 1000 and 1001 and
                            // never reach the overlay's setCameraViewState. Masks are the only
                            // state that locks exposure.
                            fragment.observeState(1000, state)

                            fragment.setExposureLocked(false)
                        }

                        is ToggleMasks -> {
                            fragment.observeState(1001, state)

                            fragment.setExposureLocked(true)
                        }

                        is NormalState -> {
                            // Only NormalState also hides the camera wait dialog.
                            cameraWaitDialog.visibility = View.GONE
                            fragment.setExposureLocked(false)

                            cameraOverlay.setCameraViewState(state)
                        }

                        else -> {
                            fragment.setExposureLocked(false)

                            cameraOverlay.setCameraViewState(state)
                        }
                    }
                }

                else -> {
                    val remainingTime = p1 as Long

                    cameraOverlay.mainBinding.cameraOverlayRemainingTime.text =
                            com.google.android.gms.internal.auth.i_2.j(fragment.videoTimeIntervalFormatter, remainingTime)

                    // The timeline is rebuilt on every remaining-time update.
                    fragment.timeLineMode = TimeLineMode(fragment.viewModel.maxRecordingDuration())

                    fragment.binding.cameraOverlayView
                            .setTimeLineMode(fragment.timeLineMode)
                }
            }
        }
    }
}

// The screen's overlay views, under the names this observer reads them by.
private val FragmentCameraBinding.cameraOverlay get() = cameraOverlayView
private val FragmentCameraBinding.weathermanOverlay get() = weathermanOverlayView
