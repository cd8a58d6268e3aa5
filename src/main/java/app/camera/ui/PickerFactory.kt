package app.camera.ui

import android.os.Bundle
import com.fenriro.sdk.cameraui.session.CameraSessionType as SessionType
import app.camera.effects.PipConfig
import common.Speed
import app.media3.TrackData
import app.utils.LogConfig
import app.camera.ui.SpeedOption as CameraSpeed

internal object PickerFactory {

    /* Find the camera speed matching the given speed, falling back to the default one */
    fun fromSpeed(speed: Speed): CameraSpeed {
        // Only the first entry with an equal speed is returned. An unmatched speed gives DEFAULT
        // instead of throwing.
        return CameraSpeed.entries.find { it.speed == speed } ?: run {
            CameraSpeed.X1
        }
    }

    /* Create new [CameraFragment] instance with specified arguments */
    fun newInstance(
        audioTrack: TrackData?,
        pip: PipConfig?,
        sessionType: SessionType,
        extras: Bundle
    ): CameraFragment {
        // The argument keys are plain strings, so whatever reads these arguments must use exactly
        // the same names.
        return CameraFragment()
            .apply { arguments = LogConfig.bundleOf(
                "EXTRA_AUDIO_TRACK_DATA" to audioTrack,
                "EXTRA_PICTURE_IN_PICTURE_CONFIG" to pip,
                "EXTRA_SESSION_TYPE" to sessionType,
                "EXTRA_BUNDLE" to extras
            ) }
    }
}
