package app.videoeditor

/** The timeline tool of the V2 editor is open on the clip that starts at [videoRangeMs] on the timeline. */
data class EditTimelineAction(val videoRangeMs: Long) : EditAction()
