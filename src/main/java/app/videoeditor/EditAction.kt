package app.videoeditor

/**
 * A view state of the V2 editor: what the user is editing now. The editor fragment handles each
 * kind as it arrives.
 */
abstract class EditAction
