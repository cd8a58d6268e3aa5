package com.fenriro.android.sdk.camera

import android.graphics.Rect
import android.opengl.GLES20
import app.source.PipSource
import camera.PipLayout
import encoder.AudioSource
import encoder.PlaybackRequest
import render.RenderPass

/**
 * What the render thread draws into the recorded frame: the filtered camera picture and, with a
 * picture-in-picture layout, the PiP video's track beside it, each in its layout's rectangle.
 */
class CameraPipeline(private val thread: RenderThread) {

    /** A picture-in-picture source drawn by the pipeline. */
    class Track(val source: PipSource)

    var isActive = false
    val tracks = ArrayList<Track>()
    var pipLayout: PipLayout? = null
    private val cameraPass = RenderPass(false)

    /** Starts the PiP track when [layout] shows it, and stops and drops it when it doesn't. */
    fun applyPipLayout(layout: PipLayout?) {
        val size = thread.renderSize
        val showsPip = layout?.pipRect(size.width, size.height) != null
        val source = thread.pipSource
        if (showsPip && source != null && tracks.none { it.source === source }) {
            source.init()
            tracks.add(Track(source))
        } else if (!showsPip) {
            tracks.forEach { it.source.stop() }
            tracks.clear()
            isActive = false
        }
    }

    /** Draws the frame of [timestampNs] into the bound framebuffer; the PiP plays from the first one. */
    fun drawFrame(timestampNs: Long) {
        val width = thread.renderSize.width
        val height = thread.renderSize.height
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val layout = pipLayout
        val cameraRect = if (layout == null || tracks.isEmpty()) Rect(0, 0, width, height) else layout.cameraRect(width, height)
        if (cameraRect != null) {
            GLES20.glViewport(cameraRect.left, cameraRect.top, cameraRect.width(), cameraRect.height())
            cameraPass.draw(false, thread.lutBuffer.textureId, cameraPass.identityMatrix, cameraPass.identityMatrix)
        }
        if (layout == null) return
        for (track in tracks) {
            if (!isActive) {
                track.source.play(PlaybackRequest(), 0L)
            }
            val rect = layout.pipRect(width, height) ?: continue
            track.source.update()?.draw(rect)
        }
        isActive = tracks.isNotEmpty()
        GLES20.glViewport(0, 0, width, height)
    }

    /** The PiP tracks' sound, recorded beside the microphone. */
    fun getAudioSources(): List<AudioSource> = tracks.mapNotNull { it.source.getFrameOutput() }
}
