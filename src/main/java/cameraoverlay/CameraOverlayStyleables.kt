package cameraoverlay

import com.fenriro.sdk.cameraui.R

/**
 * The styleable attribute sets of the camera overlay's views.
 */
object CameraOverlayStyleables {
    /** TimeLineRecorderView's attributes, read by index. */
    val timelineStyleables: IntArray
        get() = R.styleable.TimeLineRecorderView

    /** VideoDurationTimeline's attributes, read by index. */
    val VideoDurationTimeline: IntArray
        get() = R.styleable.VideoDurationTimeline
}
