// Stand-in for the native effect player's Java API (not served): the player that draws effects on
// the camera or video frames. The native renderer doesn't run here: the player keeps its state
// (surface size, playback, the last frame pushed) and hands each frame on undrawn.
package com.fenriro.sdk.effect_player

import com.fenriro.sdk.types.FullImageData

class EffectPlayer private constructor(val configuration: EffectPlayerConfiguration) {
    val inputManager = InputManager()
    private val effectManager = EffectManager()
    private var frameNumber = -1L
    var isPlaying = false
        private set
    var renderMode = ConsistencyMode.SYNCHRONOUS
        private set
    var maxFaces = 1
        private set

    fun effectManager(): EffectManager? = effectManager

    fun setMaxFaces(count: Int) { maxFaces = count }

    fun setRenderConsistencyMode(mode: ConsistencyMode) { renderMode = mode }

    fun surfaceCreated(width: Int, height: Int) = effectManager.setEffectSize(width, height)

    fun surfaceChanged(width: Int, height: Int) = effectManager.setEffectSize(width, height)

    fun surfaceDestroyed() { frameNumber = -1L }

    fun setExternalCameraTexture(textureId: Int, width: Int, height: Int) = effectManager.setEffectSize(width, height)

    fun setUseExtCamTex(enabled: Boolean) {}

    fun pushFrame(frame: FullImageData) { frameNumber++ }

    fun pushFrameWithNumber(frame: FullImageData, number: Long) { frameNumber = number }

    /** The number of the frame drawn, or -1 when no frame was pushed since the surface came. */
    fun draw(): Long = frameNumber

    /** Draws the effect over [frame]: the frame's number, or -1 without a frame or while stopped. */
    fun drawWithExternalFrameData(frame: com.fenriro.sdk.types.FrameData?): Long {
        if (frame == null || !isPlaying) return -1L
        frameNumber = frame.frameNumber
        return frameNumber
    }

    fun getPlaybackState(): EffectPlayerPlaybackState =
        if (isPlaying) EffectPlayerPlaybackState.ACTIVE else EffectPlayerPlaybackState.PAUSED

    fun captureBlit(width: Int, height: Int) {}

    fun playbackPlay() { isPlaying = true }

    fun playbackPause() { isPlaying = false }

    fun playbackStop() { isPlaying = false }

    /** The queue of frames that the player processes offscreen (a photo), or null. */
    var frameProcessor: FrameProcessor? = null
        private set

    fun setFrameProcessor(processor: FrameProcessor?) { frameProcessor = processor }

    /** What hears the number of faces found; no face detection runs here, so none is reported. */
    val faceNumberListeners = mutableListOf<FaceNumberListener>()

    fun addFaceNumberListener(listener: FaceNumberListener) { faceNumberListeners.add(listener) }

    /** Frees the player: playback stops and no frame is held. */
    fun release() { isPlaying = false; frameNumber = -1L }

    companion object {
        /** The graphics API that players made after this call draw with. */
        var renderBackend = com.fenriro.sdk.types.RenderBackendType.OPENGL
            private set

        @JvmStatic
        fun setRenderBackend(type: com.fenriro.sdk.types.RenderBackendType) {
            renderBackend = type
        }

        @JvmStatic
        fun create(configuration: EffectPlayerConfiguration): EffectPlayer? = EffectPlayer(configuration)
    }
}
