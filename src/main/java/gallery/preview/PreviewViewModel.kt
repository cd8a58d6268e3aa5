/*
 * Holds the video player and clip source that PreviewFragment uses.
 */
package gallery.preview

import androidx.lifecycle.ViewModel
import app.decoder.ExoVideoPlayer

class PreviewViewModel(
    val videoPlayer: ExoVideoPlayer,
    val previewHandler: PreviewClipSource
) : ViewModel()
