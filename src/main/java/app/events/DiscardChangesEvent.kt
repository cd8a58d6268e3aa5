package app.events

/** Sent when the captions' edits were discarded: the sheets that show them close. */
class DiscardChangesEvent
