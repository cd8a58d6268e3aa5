package app.ui.loading

import app.camera.effects.RecordButtonState

/**
 * Runs when a record button icon animation ends: kind 0 (started) moves on to the recording icon,
 * kind 1 (paused) runs the pause action, kind 2 (progress) the stop action.
 */
class IconEndCallback(val controller: ProgressIconController, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> controller.applyState(RecordButtonState.RECORDING)
            1 -> controller.onPauseAction?.invoke()
            else -> controller.onStopAction?.invoke()
        }
    }
}
