package app.camera.ui

import common.Speed
import io.ion.app.R

/** The speed button's icon for each recording speed. */
internal object SpeedIcons {
    fun iconFor(speed: Speed): Int = when (SpeedOption.fromSpeed(speed)) {
        SpeedOption.X0_5 -> R.drawable.camera_speed_0_5x
        SpeedOption.X1 -> R.drawable.camera_speed_1x
        SpeedOption.X2 -> R.drawable.camera_speed_2x
    }
}
