package app.videoeditor

/** The trim tool of the V2 editor is open on the clip that starts at [videoRangeMs] on the timeline. */
data class EditTrimAction(val videoRangeMs: Long) : EditAction()
