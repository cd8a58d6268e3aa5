package app.captions.events

import app.captions.model.CaptionPosition

/** Captions were just added: the first caption of the preview list is marked, not played. */
val CaptionsAdded: CaptionPosition = CaptionPosition(0, false)

/** The caption effects were refreshed from the pending ones (sent on the editor's captions events). */
class CaptionsUpdate
