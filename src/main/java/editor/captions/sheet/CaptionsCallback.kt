package editor.captions.sheet

/** Told when the captions are cleared or deleted from the captions sheet. */
interface CaptionsCallback {
    fun onCaptionsCleared()

    fun onCaptionsDeleted()
}
