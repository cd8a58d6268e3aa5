package editor.overlay

/**
 * The callback a TrimmerView is handed: the trimmer screen's TrackMoveCallback, which the view
 * casts back to reach the screen and its view model.
 */
interface ActionCallback
