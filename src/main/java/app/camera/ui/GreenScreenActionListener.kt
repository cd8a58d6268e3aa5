/*
 * Handles clicks in the background picker, with a mode fixed at construction: 0 opens the gallery,
 * 1 asks for media permissions, and any other value handles a tapped gallery item. Each path calls
 * a helper on the fragment's callback cast to CameraFragment and passes the picker's gallery mode;
 * a null callback makes the call do nothing. Only GREEN_SCREEN_REQUEST and WEATHERMAN_REQUEST lead
 * to a gallery or a resource being applied.
 */
package app.camera.ui

import android.util.Log
import android.view.View
import app.R
import app.dispatch2.hasAllPermissions
import app.dispatch2.makeTintedSnackbar
import app.dispatch2.mediaPermissionsExtended
import app.dispatch2.showSnackbarInDialog
import app.editor2.CheckableSimpleGalleryResource
import app.effects.media.GalleryMode
import app.gallery.MediaItem
import app.media3.FileStatus
import app.util4.SdkLog
import app.utils.LogConfig
import app.camera.ui.CameraFragment

internal class GreenScreenActionListener(
    private val fragment: BackgroundPickerFragment,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                (data as View)
                (fragment.callback as CameraFragment?)?.run {
                    val mode = fragment.getMode()
                    onGreenScreenSelectFromGallery(mode)
                }
            }

            1 -> {
                (data as View)
                (fragment.callback as CameraFragment?)?.run {
                    val mode = fragment.getMode()
                    onGreenScreenRequestPermission(mode)
                }
            }

            else -> {
                // data must be a CheckableSimpleGalleryResource; a missing or invalid file shows a
                // snackbar inside the picker dialog instead of reaching the camera.
                val resource = (data as CheckableSimpleGalleryResource).data
                when (resource.fileStatus) {
                    FileStatus.FILE_NOT_FOUND -> showSnackbarInDialog(fragment.dialog,
                        fragment.binding.snackbarAnchor,
                        fragment.getString(R.string.string_res_id_selfie)
                    )

                    FileStatus.INVALID_FILE -> showSnackbarInDialog(fragment.dialog,
                        fragment.binding.snackbarAnchor,
                        fragment.getString(R.string.string_res_id_toggle)
                    )

                    else -> (fragment.callback as CameraFragment?)?.run {
                        val mode = fragment.getMode()
                        onGreenScreenItemSelected(resource, mode)
                    }
                }
            }
        }
    }

    private fun CameraFragment.onGreenScreenSelectFromGallery(mode: GalleryMode) {
        val granted =
            requireActivity().hasAllPermissions(mediaPermissionsExtended)
        val message = "onGreenScreenSelectFromGallery, granted = $granted"
        Log.d("CameraFragment", message)
        // Log.d always runs. SdkLog is used only when LogConfig.logger is set.
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFragment", message)
        }
        // Only the green screen and weatherman pickers open the gallery, in GREEN_SCREEN and
        // WEATHERMAN. Any other mode is logged and the call stops.
        val targetMode = when (mode) {
            GalleryMode.GREEN_SCREEN_REQUEST -> GalleryMode.GREEN_SCREEN
            GalleryMode.WEATHERMAN_REQUEST -> GalleryMode.WEATHERMAN
            else -> {
                val warning = "Cannot find target open galley mode by = $mode"
                Log.w("CameraFragment", warning, null)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraFragment", warning)
                }
                null
            }
        }
        targetMode ?: return
        if (granted) {
            openGallery(targetMode)
        } else {
            // Without permission, the mapped mode is stored in sourceMode and permissions are
            // requested instead of opening the gallery.
            sourceMode = targetMode
            requestGalleryPermissions()
        }
    }

    private fun CameraFragment.onGreenScreenRequestPermission(mode: GalleryMode) {
        Log.d("CameraFragment", "onGreenScreenRequestPermission")
        if (LogConfig.logger != null) {
            SdkLog.log("CameraFragment", "onGreenScreenRequestPermission")
        }
        // Unlike the gallery path, the mode is stored unmapped, so GREEN_SCREEN_REQUEST stays
        // GREEN_SCREEN_REQUEST rather than becoming GREEN_SCREEN.
        sourceMode = mode
        requestGalleryPermissions()
    }

    private fun CameraFragment.onGreenScreenItemSelected(
        resource: MediaItem,
        mode: GalleryMode
    ) {
        // Missing and invalid files show a snackbar on the camera's parent view and apply nothing.
        when (resource.fileStatus) {
            FileStatus.FILE_NOT_FOUND -> makeTintedSnackbar(
                binding.cameraParentView,
                getString(R.string.string_res_id_selfie)
            )
            FileStatus.INVALID_FILE -> makeTintedSnackbar(
                binding.cameraParentView,
                getString(R.string.string_res_id_toggle)
            )
            else -> {
                when (mode) {
                    // Green screen passes a null position, while weatherman passes the overlay
                    // view's current position; the third argument is true in both.
                    GalleryMode.GREEN_SCREEN_REQUEST -> viewModel.applyResource(
                        resource,
                        imageLoader,
                        true,
                        null
                    )

                    GalleryMode.WEATHERMAN_REQUEST -> viewModel.applyResource(
                        resource,
                        imageLoader,
                        true,
                        binding.weathermanOverlayView.getPosition()
                    )
                    else -> {
                        val warning = "Cannot toggle background resources by mode = $mode"
                        Log.w("CameraFragment", warning, null)
                        if (LogConfig.logger != null) {
                            SdkLog.log("CameraFragment", warning)
                        }
                    }
                }
            }
        }
    }
}
