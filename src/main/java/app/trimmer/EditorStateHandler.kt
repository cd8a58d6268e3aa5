package app.trimmer

import app.editor5.VideoPlaylist

/**
 * Handles playlist updates for the trimmer. Modes 0 and 1 forward the playlist to the view model,
 * any other mode reports whether the playlist holds fewer videos than the configured maximum.
 */
internal class EditorStateHandler(
    val viewModel: VideoTrimmerViewModel,
    val mode: Int,
) : (VideoPlaylist) -> Any {
    /**
     * Modes 0 and 1 return Unit after forwarding; any other mode returns a Boolean, so callers
     * must check the type of the result.
     */
    override fun invoke(playlist: VideoPlaylist): Any {
        return when (mode) {
            0 -> {
                viewModel.onTimelineChanged(playlist)
                Unit
            }
            1 -> {
                viewModel.onTimelineChanged(playlist)
                Unit
            }
            else -> playlist.videos.size < viewModel.editorConfig.maxMediaSources
        }
    }
}
