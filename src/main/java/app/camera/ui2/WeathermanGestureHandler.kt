/*
 * Lets the user drag and pinch-scale a WeathermanView inside its WeathermanOverlayView. Drag start
 * makes the view the overlay's current view, brings it to the front and shows its border. Each
 * move keeps the view inside the parent along each axis separately and reports which edges it hit.
 * Drag end hides the border and reports no hits. Scaling is limited to 0.75 to 5 times.
 */
package app.camera.ui2

import android.util.Log
import app.utils.LogConfig
import gesture.GestureListener
import app.util4.SdkLog
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView.Companion.updateOverlayVisibility
import com.fenriro.sdk.cameraui.ui.widget.WeathermanView
import kotlin.math.max
import kotlin.math.min

internal class WeathermanGestureHandler(
    private val overlayView: WeathermanOverlayView,
    private val view: WeathermanView
) : GestureListener {

    /**
     * Receives the edge hits after each move and an all-false set on drag end; it does nothing
     * until it is replaced.
     */
    var onMove: (BordersParams) -> Unit = {}

    override fun onTouchDown() {
        // No op
    }

    override fun onDragStart() {
        overlayView.overlayView = view
        view.bringToFront()
        view.showBorder = true
        view.invalidate()
    }

    override fun onDragEnd() {
        view.showBorder = false
        view.invalidate()
        onMove(BordersParams(false, false, false, false))

        overlayView.updateOverlayVisibility(false)
    }

    override fun onMove(dx: Float, dy: Float, previousFocusX: Float, previousFocusY: Float) {
        // Map the gesture deltas through the view's current transform
        val deltas = floatArrayOf(dx, dy)
        // mapVectors applies the view's matrix without its translation, so only scale and rotation
        // change the deltas.
        view.matrix.mapVectors(deltas)

        var newX = view.x + deltas[0]
        var newY = view.y + deltas[1]

        val viewWidth = view.measuredWidth
        val viewHeight = view.measuredHeight

        val parentWidth = overlayView.measuredWidth
        val parentHeight = overlayView.measuredHeight
        val scale = view.scaleX

        // Scaling is about the center, so each side grows by half the size times (scale - 1). For
        // example, width 200 at scale 1.5 grows 50 px on each side. The halving is integer
        // division.
        val diffWidth = (viewWidth / 2) * (scale - 1f)
        val diffHeight = (viewHeight / 2) * (scale - 1f)

        val isOutLeft = newX - diffWidth < 0
        // Right and bottom use >=, so reaching the parent's far edge already counts as out, while
        // left and top count only below zero.
        val isOutRight = newX + diffWidth + viewWidth >= parentWidth
        val isOutTop = newY - diffHeight < 0
        val isOutBottom = newY + diffHeight + viewHeight >= parentHeight

        val borders = BordersParams(
            isOutLeft,
            isOutTop,
            isOutRight,
            isOutBottom
        )

        val msg =
            "onMove newX = $newX, newY = $newY, scale = $scale, viewWidth = $viewWidth, viewHeight = $viewHeight, " +
                    "parentWidth = $parentWidth, parentHeight = $parentHeight" +
                    " borders = $borders"
        Log.d("WeathermanOverlayView", msg)
        if (LogConfig.logger != null) {
            SdkLog.write("WeathermanOverlayView", msg)
        }

        // An axis moves only when both of its edges stay inside, so an X blocked at the edge still
        // lets Y follow the finger.
        if (!isOutLeft && !isOutRight) {
            view.x = newX
        }

        if (!isOutTop && !isOutBottom) {
            view.y = newY
        }

        onMove(borders)
        overlayView.updateOverlayVisibility(true)
    }

    override fun onDoubleTap() {
        // No op
    }

    override fun onLongPress() {
        // No op
    }

    override fun onScaleStart() {
        // No op
    }

    override fun onScale(scale: Float) {
        // The current scale is multiplied by the gesture factor and clamped. For example, 4 × 1.5
        // gives 6, which is held at 5. X and Y always get the same value.
        val newScale = max(
            0.75f, min(view.scaleX * scale, 5.0f)
        )

        view.scaleX = newScale
        view.scaleY = newScale

        view.invalidate()
    }

    override fun onScaleEnd() {
        // No op
    }

    override fun onRotate(angle: Float) {
        // No op
    }
}
