package app.editor

/**
 * A screen whose preview playback gives way to an export: told when the export starts, when it
 * stops, and when it is cancelled (whether its input has audio), so it can hide and restore its
 * player.
 */
interface PlaybackListener {
    fun onExportStarted()
    fun onExportStopped()
    fun onExportCanceled(inputHasAudio: Boolean)
}
