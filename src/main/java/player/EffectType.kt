package player

import app.camera.util.CameraImageUtils

/** The parameters a media effect plays with. */
object EffectType {
    /** No parameters: an effect without a background or position. */
    @JvmField
    val DEFAULT: CameraImageUtils = app.effects.media.EffectParamsDefaults.DEFAULT
}
