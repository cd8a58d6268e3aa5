package musicui

/** What the voice-over record button tells its owner: each tap, then start or stop. */
interface VoiceRecordingCallback {
    fun onSelected()

    fun onStop()

    fun onRecord()
}
