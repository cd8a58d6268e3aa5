package app.camera.ui

import android.view.View

/**
 * What the camera screen shows in a state: buttons, controls and bars.
 */
data class CameraStates(
    val isSpeedButtonVisible: Boolean = false,
    val isTimerButtonVisible: Boolean = false,
    val isMuteMicButtonVisible: Boolean = false,
    val isPipMode: Boolean = false,
    val modeSwitcherVisibility: Int = View.GONE,
    val hasTimerOptions: Boolean = false,
    val isZoomEnabled: Boolean = false,
    val isFlashButtonVisible: Boolean = false,
    val controlsVisibility: Int = View.VISIBLE,
    val isMaskButtonVisible: Boolean = false,
    val isEffectsButtonVisible: Boolean = false,
    val isBackgroundFeatureSupported: Boolean = false,
    val isArMaskButtonVisible: Boolean = false,
    val isThumbsVisible: Boolean = false,
    val isEffectsHintVisible: Boolean = false,
    val isDeleteLastVisible: Boolean = false,
    val bottomBarVisibility: Int = View.VISIBLE,
    val isBackgroundButtonVisible: Boolean = false,
    val isWeathermanBeautyApplied: Boolean = false,
)
