package app.gesture

import android.os.SystemClock
import android.widget.ImageView
import com.fenriro.sdk.core.ui.crop.GestureCropImageView

/**
 * A double tap's zoom of either crop image: over 200 ms the image goes from [startScale] to [startScale] + [deltaScale]
 * around ([focusX], [focusY]), one step a frame.
 */
class ScaleRunnable(
    private val view: ImageView,
    private val startScale: Float,
    private val deltaScale: Float,
    private val focusX: Float,
    private val focusY: Float,
) : Runnable {
    private val startTime = SystemClock.uptimeMillis()

    override fun run() {
        val progress = ((SystemClock.uptimeMillis() - startTime) / DURATION_MS.toFloat()).coerceAtMost(1f)
        val scale = startScale + deltaScale * progress
        when (view) {
            is GestureCropImageView -> view.e(scale / view.currentScale, focusX, focusY)
            is com.yalantis.ucrop.view.GestureCropImageView -> view.h(scale / view.currentScale, focusX, focusY)
        }
        if (progress < 1f) view.postOnAnimation(this)
    }

    private companion object {
        const val DURATION_MS = 200L
    }
}
