/*
 * Encodes frames rendered into an input Surface with MediaCodec and reuses BaseEncoder.drain to
 * feed the shared muxer. The format is either the one supplied or one built by toVideoFormat from
 * the resolution, orientation and fps, with HEVC and cropping turned off. prepare first tries the
 * codec that the platform codec list names for the format, then falls back to the default encoder
 * for the format's MIME type. It then configures the codec, creates inputSurface and starts it,
 * retrying once if a CodecException is recoverable. Each drain also tells the listener that video
 * was encoded, and close releases the surface before the codec and muxer.
 */
package encoder

import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import media.codec.matches
import media.format.toVideoFormat
import media.sync.EncodeListener
import java.io.IOException

class VideoEncoder(muxer: MediaMuxerWrapper, listener: EncodeListener?, videoFormat: MediaFormat?, resolution: Size, fps: Float, isLandscape: Boolean): BaseEncoder(muxer, listener) {
    private val format: MediaFormat = videoFormat ?: resolution.toVideoFormat(isLandscape, fps, useHEVC = false, crop = false)

    /**
     * The surface that producers render frames into; it exists only after prepare has configured
     * the codec.
     */
    var inputSurface: Surface? = null

    override fun drain(mode: Int): Boolean {
        val res = super.drain(mode)
        // The listener is notified after every drain, whatever the result.
        listener?.setVideoEncoded()
        return res
    }

    override fun isVideo(): Boolean = true

    override fun close() {
        // The surface is released first, and then super.close stops and releases the codec.
        inputSurface?.release()
        super.close()
    }

    fun prepare(){
        log(Tag,"Video. prepare")

        log(Tag,"Video. Create encoder with format = $format")

        // Создаём MediaCodecList
        val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)

        var codec: MediaCodec? = try {
            // Failures here, including a missing codec name, lead to the MIME-type fallback only
            // for CodecException, IOException or NullPointerException; any other exception
            // propagates.
            val codecName = codecList.findEncoderForFormat(format)
            MediaCodec.createByCodecName(codecName).run { // 1. trying codecName
                log(Tag, "Created encoder with format = $name")
                this
            }
        } catch (e: java.lang.Exception) {
            if (e is MediaCodec.CodecException || e is IOException || e is NullPointerException) {
                // Lists every codec on the device with its supported types, so the log shows why
                // no encoder fit the format.
                val infos = codecList.codecInfos.mapIndexed { index, info ->
                    "\n$index - ${info.name}; ${info.supportedTypes.contentToString()}"
                }.joinToString("")
                logWarning(Tag, "Error while creating encoder by codecName and format = $format.\n Supported media codecs = [$infos\n]", e)
            } else throw e
            null
        }

        if (codec == null){
            // The fallback needs the format to carry KEY_MIME; mimeType!! throws otherwise.
            val mimeType = format.getString(MediaFormat.KEY_MIME) // fallback 2. creating by mime type
            try {
                log(Tag, "Trying to create encoder by mime type = $mimeType")
                codec = MediaCodec.createEncoderByType(mimeType!!).apply{
                    // A false result from matches only logs a warning; the codec is still used.
                    if (!matches(format)) {
                        logWarning(Tag,"Video Encoding might cause issues: encoder ${name} does not support MediaFormat = $format", null)
                    }
                }
            } catch (e: java.lang.Exception) {
                if (e is MediaCodec.CodecException || e is IOException) {
                    logError(Tag, "Cannot create encoder by type = $mimeType", e)
                } else throw e
            }
        }
        // The base field is assigned before the null check, so every later call, including close,
        // works on this codec.
        this.codec = codec
        if (codec == null) {
            throw IllegalStateException("Failed to create encoder")
        }

        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // MediaCodec allows createInputSurface only after configure and before start, so this
            // order is required.
            inputSurface = codec.createInputSurface()

            log(Tag,"Video. prepare -> start")
            codec.start() //тут может упасть
        } catch (e: MediaCodec.CodecException) {
            // For a recoverable error, the codec is stopped and configured again, and a new
            // surface replaces the old one tied to the previous configuration; a failure in this
            // single retry propagates.
            if (e.isRecoverable) {
                codec.stop()
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                inputSurface?.release()
                inputSurface = codec.createInputSurface()
                logWarning(Tag,"Video. recovery -> start", null)
                codec.start()
            } else {
                logError(Tag,"Cannot prepare = MediaCodec exception:\nDiagnostic info: ${e.diagnosticInfo}" + "\nError code: ${e.errorCode}", e )
                // A non-recoverable error is logged with the codec's diagnostic info and error
                // code, then rethrown.
                throw e
            }
        }
    }
}
