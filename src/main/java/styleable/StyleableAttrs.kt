package styleable

import com.fenriro.sdk.veui.R

/** The attribute arrays that the editor's widgets obtain, as the app declares them. */
object StyleableAttrs {
    @JvmField val TIMELINE: IntArray = R.styleable.TimelineView
    @JvmField val TimelineVideoContainerV2: IntArray = R.styleable.TimelineView
    @JvmField val timelineVideoContainerView: IntArray = R.styleable.TimelineView
    @JvmField val Dimensions: IntArray = R.styleable.VideoVolumeView
    @JvmField val TIMELINE_EFFECTS_CONTAINER: IntArray = R.styleable.TimelineEffectsContainerView
    @JvmField val attributes: IntArray = R.styleable.BoardView
    @JvmField val ActionableEffectView: IntArray = R.styleable.ActionableEffectView
    @JvmField val VOICE_RECORDING_BUTTON: IntArray = R.styleable.VoiceRecordingButton
    @JvmField val editorTextActionsAttrs: IntArray = R.styleable.EditorTextActionsView
    @JvmField val VideoVolumeView: IntArray = R.styleable.VideoVolumeView
    @JvmField val blurEffectView: IntArray = R.styleable.BlurEffectView
    @JvmField val editorOverlayView: IntArray = R.styleable.EditorOverlayView
    /** The playback controller reads no attribute of its own. */
    @JvmField val playbackControllerAttrs: IntArray = IntArray(0)
}
