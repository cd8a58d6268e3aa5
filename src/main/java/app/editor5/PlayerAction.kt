package app.editor5

// Kinds 0-3 drive the audio player; any other kind starts the capture timer on the camera view model.
internal class PlayerAction(
    private val target: Any,
    private val position: Long,
    private val kind: Int,
    private val volume: Float = 0f
) : () -> Unit {

    // Kind 3 sets the player's volume.
    constructor(target: Any, volume: Float) : this(target, 0L, 3, volume)

    override fun invoke() {
        when (kind) {
            // Kinds 0 and 2 make the same three calls. Kind 1 only seeks. A null
            // player turns each into a no-op.
            0 -> (this.target as app.editor5.ExoAudioPlayer).player?.let { player ->
                player.repeatMode = androidx.media3.common.Player.REPEAT_MODE_ALL
                player.seekTo(this.position)
                player.playWhenReady = true
            }

            1 -> (this.target as app.editor5.ExoAudioPlayer).player?.let { player ->
                player.seekTo(this.position)
            }

            2 -> (this.target as app.editor5.ExoAudioPlayer).player?.let { player ->
                player.repeatMode = androidx.media3.common.Player.REPEAT_MODE_ALL
                player.seekTo(this.position)
                player.playWhenReady = true
            }

            3 -> (this.target as app.editor5.ExoAudioPlayer).player?.volume = this.volume

            else -> {
                val vm = this.target as app.camera.ui.CameraViewModel
                val timer = vm.recordingTimer
                val stateLiveData = vm.recordingStateLive
                // For example, position 5000 with a timer total of 2000 gives 3000.
                vm.lastRecordTime = this.position - timer.getTotalDuration()

                // A null stateLive value yields a null mode, which takes the video-storage branch.
                val mode = (vm.modeEvent.value as app.gallery.host.OnceValue<*>?)?.value as app.camera.ui.VideoRecordingMode?
                if (mode == app.camera.ui.VideoRecordingMode.PHOTO) {
                    // When the storage check fails, nothing changes and the timer flags stay as
                    // they were.
                    if (vm.canCreateSlideshow()) {
                        vm.slideshowState = app.camera.ui.SlideshowState.ACTIVE
                        vm.isTimerRunning = true
                        // Falls back to ColorTag(0L) when recordingStateLive holds no tag.
                        val effectInfo = (stateLiveData.value as app.camera.effects.ColorTag?) ?: app.camera.effects.ColorTag(0L)
                        vm.handleState(app.camera.ui.CapturingWithTimerPhotoState(effectInfo, app.camera.ui.CameraStates()))
                    }
                } else if (vm.canStartRecording()) {
                    vm.recordingState = app.camera.ui.RecordingPending
                    vm.isTimerRunning = true
                    val effectInfo = (stateLiveData.value as app.camera.effects.ColorTag?) ?: app.camera.effects.ColorTag(0L)
                    vm.handleState(app.camera.ui.RecordingWithTimerVideo(effectInfo, app.camera.ui.CameraStates()))
                }
            }
        }
    }
}
