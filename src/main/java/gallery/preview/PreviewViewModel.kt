package gallery.preview

import androidx.lifecycle.ViewModel
import video.ExoPreviewVideoPlayer

/**
 * Keeping the player in the view model lets it outlive view recreation.
 */
class PreviewViewModel(
    val videoPlayer: ExoPreviewVideoPlayer,
    val previewHandler: PrireNixDataSource
) : ViewModel()
