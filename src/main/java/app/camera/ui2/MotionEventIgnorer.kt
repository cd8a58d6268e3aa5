/*
 * Accepts every motion event and its coordinates and ignores them all.
 */
package app.camera.ui2

import android.view.MotionEvent
import app.touch.TouchCallback

internal class MotionEventIgnorer : TouchCallback<MotionEvent, Float, Float, Unit> {
    override fun onTouch(event: MotionEvent, x: Float, y: Float) {
        // Do nothing
    }
}
