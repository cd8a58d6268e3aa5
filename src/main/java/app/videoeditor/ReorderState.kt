package app.videoeditor

import media.ReorderItem

/** The clips' order as the reorder sheet shows it. */
data class ReorderState(val items: List<ReorderItem>)
