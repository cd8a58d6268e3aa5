package app.gallery.host

import editor.effects.TimelineMediaItem

/** Posted by a timeline screen when its current media item is still to be handled. */
data class MediaItemEvent(val mediaItem: TimelineMediaItem)
