package callbacks

import app.timeline2.TimelineScaleProvider
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View

/**
 * The callbacks of a timeline's clip views, by [kind]; here kind 12, the V2 clip strip: its
 * thumbs take the aspect ratio that the timeline's screen reports (null before one is attached).
 */
class VideoViewCallback(private val kind: Int, private val container: TimelineVideoContainerV2View) : TimelineScaleProvider {
    override fun thumbAspectRatio(): Float? =
        (container.actionCallback?.layout as? TimelineContainerV2View)?.actionCallback?.aspectRatio
}
