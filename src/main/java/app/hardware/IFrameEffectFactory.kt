package app.hardware

import android.util.Size

/** Makes the frame effect that renders over the camera's frames, built at a given size and kept until [reset]. */
interface IFrameEffectFactory {
    val isEnabled: Boolean
    fun getEffect(): FrameProcessor2
    fun reset()
    fun createEffect(size: Size): FrameProcessor2
}
