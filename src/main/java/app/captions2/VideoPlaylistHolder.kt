package app.captions2

import androidx.lifecycle.MutableLiveData
import app.editor5.EditorConfig
import app.editor5.VideoPlaylist
import app.track.VideoRecordRange
import app.video2.DurationHelper
import state.PlaylistState
import transition.TransitionData
import transitions.NoTransitionProvider

/**
 * The V2 editor's video playlist: its clips and the transitions between them, published through
 * [playlistLiveData]. [extra] holds the timeline windows of the published clips.
 */
class VideoPlaylistHolder(private val editorConfig: EditorConfig) {
    val playlistLiveData = MutableLiveData<VideoPlaylist>()
    val playlistState = PlaylistState(playlistLiveData)
    val extra: DurationHelper get() = TimelineUtils.timeline

    fun getVideos(): List<VideoRecordRange> = playlistLiveData.value?.videos.orEmpty()

    fun getTransitions(): List<TransitionData> = playlistLiveData.value?.transitions.orEmpty()

    /**
     * One transition slot per adjacent pair of [videos], none when transitions are off; a slot can
     * take a transition only when both clips play longer than 500 ms.
     */
    fun prepareAvailableTransitions(videos: List<VideoRecordRange>): List<TransitionData> {
        if (!editorConfig.supportsTransitions) {
            return emptyList()
        }
        return videos.windowed(2).map { (from, to) ->
            TransitionData(from.mediaId, to.mediaId, from.playDurationMs > 500L && to.playDurationMs > 500L, NoTransitionProvider())
        }
    }

    /** Publishes [playlist] after updating the timeline windows to its clips. */
    fun notifyData(playlist: VideoPlaylist) {
        extra.update(playlist.videos)
        playlistLiveData.value = playlist
    }
}
