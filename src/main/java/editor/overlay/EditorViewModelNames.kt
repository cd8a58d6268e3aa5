package editor.overlay

import androidx.lifecycle.MutableLiveData
import app.editor.PlaybackMode
import app.editor3.EditorViewModel
import app.video.player.VideoPlayer
import app.video2.DurationHelper

// The names the editor overlay's listeners read the V1 editor's view model by, pointed at its members.

/** The video's length in ms. */
val EditorViewModel.videoDuration: MutableLiveData<Int> get() = videoDurationLiveData

/** The playback position in ms. */
val EditorViewModel.currentPosition: MutableLiveData<Int> get() = positionLiveData

val EditorViewModel.playbackMode: MutableLiveData<PlaybackMode> get() = playbackModeLiveData

/** The clips' windows on the timeline. */
val EditorViewModel.timeline: DurationHelper get() = timeBundleHolder

val EditorViewModel.player: VideoPlayer? get() = videoPlayer
