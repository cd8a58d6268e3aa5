package app.camera.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

/** The camera screen's view model, which the camera screen made in the host activity; its sheets and dialogs share it. */
internal fun Fragment.cameraViewModel(): CameraViewModel = activityViewModels<CameraViewModel>().value
