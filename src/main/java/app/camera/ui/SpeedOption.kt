package app.camera.ui

import common.Speed
import io.ion.app.R

/**
 * The recording speeds the camera offers, each with its title.
 */
enum class SpeedOption(val speed: Speed, val titleRes: Int) {
    X0_5(Speed(0.5f), R.string.camera_speed_0_5x),
    X1(Speed(1.0f), R.string.camera_speed_1x),
    X2(Speed(2.0f), R.string.camera_speed_2x);

    companion object {
        /** The option of [speed]; a speed that no option has falls back to normal speed. */
        fun fromSpeed(speed: Speed): SpeedOption = values().firstOrNull { it.speed == speed } ?: X1
    }
}
