package encoder

/** Told when the microphone has stopped, so the audio encoder can end its stream. */
fun interface AudioStopListener {
    fun onAudioStopped()
}
