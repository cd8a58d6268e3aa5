package attrs

import com.fenriro.sdk.veui.R

/** Styleable attribute arrays that widgets read by index. */
object StyleableAttrs {
    @JvmField
    val VOICE_RECORDING_BUTTON: IntArray = R.styleable.VoiceRecordingButton
}
