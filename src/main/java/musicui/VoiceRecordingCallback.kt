package musicui

/** Told about taps of the voice-over record button: selected while idle, then record or stop. */
interface VoiceRecordingCallback {
    fun onSelected()

    fun onStop()

    fun onRecord()
}
