package com.fenriro.android.sdk.camera

import android.media.ImageReader

/**
 * Reads the JPEG of a taken photo: its bytes go to the event sink (message 11), then the preview
 * session is made again in place of the photo's.
 */
class PhotoImageListener(private val camera: Camera2) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        val bytes = reader.acquireLatestImage()?.use { image ->
            val buffer = image.planes[0].buffer
            ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
        if (bytes != null) {
            val sink = camera.eventSink
            sink.sendMessage(sink.obtainMessage(11, bytes))
        }
        camera.backgroundHandler.post { Camera2.createPreviewSession(camera) }
    }
}
