/*
 * Routes callbacks from the camera screen to the right handler, using a mode number fixed when the
 * listener is built. On each call, invoke casts the argument to the type that mode expects and
 * forwards it to the fragment, its view model or its views. The modes cover music track selection,
 * background picker list updates, window insets, camera facing, flash, mic, recording mode, picker
 * dialogs, effects, colors and gallery results. Mode 14 builds a second listener with mode 21 as
 * the music picker's result callback, so a picked track returns through mode 21 to
 * fragment.onResult.
 */
package app.camera.ui

import app.camera.ui.BackgroundPickerFragment as GreenScreenPickerDialog
import app.utils.LogConfig

import android.os.Bundle
import androidx.core.os.bundleOf
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import app.gallery.host.OnceValue as Event
import app.camera.common.IntentRequest
import app.gallery.host.ReadyResult
import app.camera.device.CameraFacing
import app.effects.media.GalleryMode
import app.camera.ui2.TimeLineMode
import app.editor2.CheckableSimpleGalleryResource
import app.editor2.PremiumFeature
import app.util4.SdkLog
import app.media3.ContentType as MusicSource
import app.media3.TrackData
import app.permissions.PermissionsUtil
import app.utils.AppUtils
import com.fenriro.sdk.ve.flow.WelveFenActivity
import java.lang.ref.WeakReference

class CameraFragmentListener(
        val fragment: CameraFragment,
        val mode: Int,
) : Function1<Any?, Unit> {
    /**
     * Modes 0, 11 and 21 and the fallback cast p1 to nullable types, while modes 1, 2, 4, 5 and 20
     * cast to non-null types and throw on null; the other modes ignore p1.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // A null track means the selection was cleared, and the overlay text, the delete
                // button, the audio player and the mic all follow from that.
                val trackData = p1 as TrackData?
                val cameraOverlay = fragment.binding.cameraOverlayView
                val title = trackData?.title
                var subtitle = trackData?.subtitle
                cameraOverlay.R0 = title
                // The title is always stored in R0, but only when T0 is set does the music icon
                // view get a new description and subtitle.
                if (cameraOverlay.T0) {
                    if (title != null && subtitle != null) {
                        cameraOverlay.musicIconView.setDescriptionGravity(Gravity.START)
                        // Without a subtitle line the subtitle is appended to the description
                        if (!cameraOverlay.musicIconView.subtitleAvailable) {
                            cameraOverlay.R0 = title
                            if (subtitle.isNotEmpty()) {
                                // For example, title "Song" and subtitle "Artist" give R0 = "Song
                                // - Artist", and the subtitle becomes "" so it is not shown twice.
                                cameraOverlay.R0 = "${cameraOverlay.R0} - $subtitle"
                            }
                            subtitle = ""
                        }
                    }
                    cameraOverlay.musicIconView.setDescription(
                            cameraOverlay.R0 ?: cameraOverlay.context.getString(2131951869))
                    cameraOverlay.musicIconView.setSubtitle(subtitle ?: "")
                }
                cameraOverlay.q()
                cameraOverlay.setTrackDeleteVisibility(trackData != null)

                with(fragment.viewModel) {
                    if (trackData == null) {
                        // Clearing the track resets the player, while a new track is prepared from
                        // its local uri.
                        audioPlayer.reset(true)
                    } else {
                        audioPlayer.prepareTrack(trackData.localUri)
                    }

                    // The steps below run only when the track differs from the stored one, so
                    // getting the same track again does not touch the mic or the timeline.
                    if (selectedTrackData != trackData) {
                        selectedTrackData = trackData
                        // The mic is muted while a track is selected and unmuted when the track is
                        // cleared.
                        setMicMuted(trackData != null)

                        // The timeline is built after selectedTrackData is assigned, so
                        // maxRecordingDuration is read with the new selection.
                        fragment.timeLineMode =
                                TimeLineMode(fragment.viewModel.maxRecordingDuration())

                        fragment.binding.cameraOverlayView
                                .setTimeLineMode(fragment.timeLineMode)
                    }
                }
            }

            1 -> {
                val items = p1 as List<CheckableSimpleGalleryResource>
                // The list is dropped if the picker dialog is not found or not yet added.
                val dialog = fragment.findBgPickerDialog()
                if (dialog != null) {
                    val message = "setMediaResources count = ${items.size}"
                    Log.d("BgPickerDialog", message)
                    // Log.d always runs, but SdkLog gets the line only when LogConfig.logger is
                    // set.
                    if (LogConfig.logger != null) {
                        SdkLog.log("BgPickerDialog", message)
                    }
                    if (dialog.isAdded) {
                        // With one item, the empty text shows and the list is hidden; with two
                        // items, the list shows and the empty text turns invisible. In both cases
                        // the items are still submitted to the adapter.
                        val showEmptyText = items.size <= 1
                        dialog.binding.emptyTextView.visibility =
                                if (showEmptyText) View.VISIBLE else View.INVISIBLE
                        dialog.binding.recyclerView.visibility =
                                if (!showEmptyText) View.VISIBLE else View.GONE
                        dialog.adapter.submitList(items)
                        // onFirstResourcesLoaded runs once per dialog instance, because the flag
                        // is cleared right after.
                        if (dialog.isFirstLoad) {
                            dialog.onFirstResourcesLoaded(items)
                            dialog.isFirstLoad = false
                        }
                    }
                }
            }

            2 -> {
                val insets = p1 as WindowInsets

                with(fragment.viewModel) {
                    // Only the top system window inset is copied into the layout state.
                    setLayoutState(layoutState.copy(topOffset = insets.systemWindowInsetTop))
                }
            }

            3 -> {
                fragment.viewModel.apply {
                    // A null facing counts as FRONT, so the first toggle switches to BACK.
                    val facing = cameraFacing.value as CameraFacing?
                    setCameraFacing(
                            if ((facing ?: CameraFacing.FRONT) == CameraFacing.FRONT) CameraFacing.BACK
                            else CameraFacing.FRONT)
                }
            }

            4 -> {
                val visible = p1 as Boolean
                fragment.binding.weathermanOverlayView.hintView.visibility =
                        if (visible) View.VISIBLE else View.GONE
            }

            5 -> {
                val cameraSelectionMode = p1 as Int
                // Selection 0 maps to video and 1 to photo, and any other value throws.
                val recordMode = when (cameraSelectionMode) {
                    0 -> {
                        VideoRecordingMode.VIDEO
                    }
                    1 -> {
                        VideoRecordingMode.PHOTO
                    }
                    else -> throw IllegalStateException("Unknown camera record mode!")
                }

                fragment.viewModel.modeEvent.setValue(Event(recordMode))
            }

            6 -> {
                fragment.onNextClicked()
            }

            7 -> {
                fragment.handleBackPressed()
            }

            8 -> {
                // Without gallery permissions this only requests them and does not open the
                // gallery afterwards.
                val isPermissionsGranted = PermissionsUtil.hasPermissions(
                        fragment.requireActivity(),
                        PermissionsUtil.galleryPermissions)

                if (isPermissionsGranted) {
                    fragment.openGallery(GalleryMode.NORMAL)
                } else {
                    fragment.requestGalleryPermissions()
                }
            }

            9 -> {
                fragment.viewModel.handleState(MusicAction)
            }

            10 -> {
                fragment.showPipSettings()
            }

            11 -> {
                val resizeEnabled = p1 as Boolean?

                val callback = fragment.actionCallback
                // The callback gets the resize flag only when actionCallback is set and is a
                // WelveFenActivity; otherwise the cast throws.
                if (callback != null) {
                    (callback as WelveFenActivity).i0(resizeEnabled!!)
                }
            }

            12 -> {
                with(fragment.viewModel) {
                    // A null flash state counts as off, so the toggle turns the flash on.
                    val isFlashEnable = isFlashOn.value as Boolean? ?: false

                    setFlashEnabled(!isFlashEnable)
                }
            }

            13 -> {
                with(fragment.viewModel) {
                    // The alert does not stop the toggle, so the mic state still flips below.
                    if (recordingState == RecordingInProgress && selectedTrackData != null) {
                        fragment.showAlert(PremiumFeature.PREMIUM_AUDIO_QUALITY)
                    }

                    // A null mic state is read as true, so the call becomes setMicMuted(false).
                    val hasEnableMic = micMutedState.value as Boolean? ?: true
                    setMicMuted(!hasEnableMic)
                }
            }

            14 -> {
                val selectedTrack = fragment.viewModel.selectedTrackData
                val viewModel = fragment.viewModel
                val context = fragment.requireContext()
                val cameraConfig = viewModel.cameraConfig
                val recordingTimer = viewModel.recordedVideos
                // The recorded duration takes precedence over the configured one
                val duration = if (recordingTimer.totalDuration() > 0L) {
                    recordingTimer.totalDuration()
                } else {
                    cameraConfig.maxRecordedTotalVideoDurationMs
                }
                val bundle = com.bumptech.glide.e_2.i(MusicSource.ALL,
                        selectedTrack,
                        cameraConfig.minTrackDurationMs,
                        duration,
                        viewModel.bundle)

                // If an intent is returned, the picker launches with a weak reference to the
                // fragment and a mode-21 listener. If a ReadyResult is returned, its track goes
                // straight to onResult. If null is returned, it is only logged.
                when (val request = viewModel.musicPickerLauncher.createRequest(context, bundle)) {
                    is IntentRequest -> {
                        fragment.viewModel.musicPickerLauncher.launchForResult(
                                WeakReference(fragment),
                                request.intent,
                                CameraFragmentListener(fragment, 21))
                    }

                    is ReadyResult -> {
                        fragment.onResult(request.value as TrackData?)
                    }

                    null -> {
                        Log.w("CameraFragment", "handlePickMusicFromSource: unhandled state - null", null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraFragment", "handlePickMusicFromSource: unhandled state - null")
                        }
                    }
                }
            }

            15 -> {
                fragment.viewModel.selectTrack(null)
            }

            16 -> {
                fragment.apply {
                    // Mode 16 hides the weatherman overlay and asks for a green-screen background,
                    // while mode 17 shows the overlay and asks for a weatherman background; both
                    // use the same dialog tag.
                    setWeathermanOverlayVisible(false)
                    val dialog = GreenScreenPickerDialog()
                    dialog.arguments = bundleOf(
                            "EXTRA_GALLERY_MODE" to GalleryMode.GREEN_SCREEN_REQUEST)
                    showDialog(dialog, "BgPickerDialog")
                }
            }

            17 -> {
                fragment.apply {
                    setWeathermanOverlayVisible(true)
                    val dialog = GreenScreenPickerDialog()
                    dialog.arguments = bundleOf(
                            "EXTRA_GALLERY_MODE" to GalleryMode.WEATHERMAN_REQUEST)
                    showDialog(dialog, "BgPickerDialog")
                }
            }

            18 -> {
                with(fragment.viewModel) {
                    // Each toggle passes a new CameraStates instance.
                    handleState(ToggleColorEffects(CameraStates()))
                }
            }

            19 -> {
                with(fragment.viewModel) {
                    handleState(ToggleMasks(CameraStates()))
                }
            }

            20 -> {
                val color = p1 as Int
                fragment.binding.cameraParentView.setBackgroundColor(color)
            }

            21 -> {
                // This is the result path of the music picker launched in mode 14.
                val trackData = p1 as TrackData?
                fragment.onResult(trackData)
            }

            else -> {
                // Every mode not matched above lands here. A null list becomes empty, and the call
                // is skipped when galleryResultHandler is null.
                val resources = p1 as List<CheckableSimpleGalleryResource>?
                val handler = fragment.galleryResultHandler
                if (handler != null) {
                    (handler as WelveFenActivity).N(Bundle.EMPTY,
                            resources.orEmpty(),
                            fragment.sourceMode)
                }
            }
        }
    }
}
