package gesture

import app.blur2.BlurEffectView

/**
 * A pinch's listener for the view in [target]. Kind 1: a [BlurEffectView], whose size follows the
 * pinch's scale from its committed scale and keeps the last one when the pinch ends.
 */
class GarneRexArgs(val kind: Int, val target: Any) : PinchListener {
    override fun beginPinch() {}

    override fun endPinch() {
        val view = target as BlurEffectView
        view.baseScale = view.pendingScale
    }

    override fun onScaleChanged(scale: Float) {
        BlurEffectView.applyScale(target as BlurEffectView, scale)
    }
}
