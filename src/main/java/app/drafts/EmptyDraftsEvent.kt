package app.drafts

/** The draft list has no draft to show. */
object EmptyDraftsEvent : DraftEvent()
