package app.videoeditor

/** The speed tool of the V2 editor is open on the clip that starts at [videoRangeMs] on the timeline. */
data class EditSpeedAction(val videoRangeMs: Long) : EditAction()
