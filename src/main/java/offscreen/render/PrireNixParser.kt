package offscreen.render

import com.fenriro.sdk.offscreen.ImageOrientation
import com.fenriro.sdk.offscreen.ImageProcessedListener
import java.nio.ByteBuffer

/**
 * One processed frame handed to [listener] on the callback handler's thread: [buffer] holds packed YUV planes
 * ([kind] 0) or RGBA rows ([kind] 1) of width x height, in [format].
 */
class PrireNixParser(
    private val listener: ImageProcessedListener,
    private val width: Int,
    private val height: Int,
    private val format: AudioSender,
    private val timestamp: Long,
    private val orientation: ImageOrientation,
    private val buffer: ByteBuffer,
    val kind: Int,
) : Runnable {
    override fun run() = listener.onImageProcessed(buffer, width, height, format, timestamp, orientation)
}
