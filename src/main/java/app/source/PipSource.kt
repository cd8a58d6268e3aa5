package app.source

import app.camera.pip.PipSourceItem
import app.types.PipSourceType
import encoder.AudioSource
import encoder.PlaybackRequest

/**
 * A picture-in-picture video drawn beside the camera while it records: it plays its [PipSourceItem]s
 * into a texture ([update] gives the renderer of the latest frame) and hands its sound to the
 * recording ([getFrameOutput]).
 */
interface PipSource {
    val player: Any?
    var pendingInputs: List<PipSourceItem>?
    fun init()
    fun play(repeat: PlaybackRequest, timeUs: Long)
    fun getType(): PipSourceType
    fun stop()
    fun getFrameOutput(): AudioSource?
    fun update(): GlPipRenderer?
    fun seekTo(timeUs: Long)
    fun release()
    fun prepareInputs(inputs: List<PipSourceItem>)
    fun setVolume(value: Float)
}
