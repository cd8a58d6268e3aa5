package app.video

/**
 * A change posted to a playlist timeline's handler (app.dispatch.MessageHandler): the index it
 * starts at and its data (the items added, the end or target index, or the new range).
 */
class TimelineUpdate(val start: Int, val data: Any?)
