package media

import android.net.Uri
import android.os.Bundle
import app.effects.media.GalleryMode

/** The host of the media picker: the video editor activity that opens it. */
interface MediaPickerHost {
    /** Takes the media picked in the gallery, in [mode], with the pick's extras. */
    fun handleSelectedMedia(extraBundle: Bundle, uris: List<Uri>, mode: GalleryMode)
}
