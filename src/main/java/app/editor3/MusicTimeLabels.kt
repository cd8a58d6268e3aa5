package app.editor3

/** The music's start and length as the editor shows them. */
data class MusicTimeLabels(val start: String, val duration: String)
