package app.drafts

/** A one-time event of the draft list, handed to DraftsFragment through the view model's events. */
abstract class DraftEvent
