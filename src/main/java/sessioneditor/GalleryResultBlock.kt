package sessioneditor

import android.net.Uri
import android.os.Bundle
import app.effects.media.GalleryMode
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * The video editor's callback (23) for the result of the gallery it launched: the picked media go
 * to [activity]'s handleSelectedMedia in the [mode] the gallery was opened in; no result is an
 * empty list, which that mode treats as nothing picked.
 */
class GalleryResultBlock(
    private val kind: Int,
    private val activity: WelveFenActivity,
    private val mode: GalleryMode,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val uris = (result as? List<*>)?.filterIsInstance<Uri>().orEmpty()
        activity.handleSelectedMedia(Bundle.EMPTY, uris, mode)
    }
}
