package editor.effects

/** The media item that a timeline editor reports as its current one (posted to its screen as a MediaItemEvent). */
interface TimelineMediaItem
