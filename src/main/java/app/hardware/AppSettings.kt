package app.hardware

import android.util.Size

/**
 * Makes the effect players: the shared one for the preview (kept until [reset]; [isReusable] says
 * whether callers may hold on to it) and a new offline one for each rendering of a given frame size.
 */
interface AppSettings {
    fun isReusable(): Boolean
    fun createPlayer(): FrameProcessor
    fun reset()
    fun createOfflinePlayer(size: Size): FrameProcessor

    /** The mask renderer's name for an offline player at [size]. */
    fun createEffectPlayer(size: Size): FrameProcessor = createOfflinePlayer(size)
}
