package app.welvefen

import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The media picked in the gallery for the session being made, videos and images apart (the
 * video creation screen's selection).
 */
class MediaSelection {
    val videos = MutableStateFlow<List<Uri>>(emptyList())
    val images = MutableStateFlow<List<Uri>>(emptyList())

    /** Everything picked, videos first. */
    fun snapshot(): List<Uri> = videos.value + images.value

    /** Empties the selection and tells [listener] what it now holds. */
    fun reset(listener: (List<Uri>) -> Unit) {
        videos.value = emptyList()
        images.value = emptyList()
        listener(snapshot())
    }
}

/** What follows the drafts screen's result (WelveFenActivity.handleDraftResult): the cover screen, or the export. */
enum class DraftResultAction { SHOW_COVER, EXPORT }
