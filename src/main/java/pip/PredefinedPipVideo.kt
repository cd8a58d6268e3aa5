package pip

import android.net.Uri

/**
 * The video a picture-in-picture recording plays beside the camera ([uri]; Uri.EMPTY when there is
 * none), and the volume it plays at (lowered while the microphone's echo canceler records).
 */
class PredefinedPipVideo(val uri: Uri) {
    var volume: Float = 1.0f
}
