package app.images

import android.net.Uri

/** Checks over the uris of effect images and sounds. */
object ImageHeaderUtils {

    /** True when there is no uri or it names nothing (Uri.EMPTY or an empty string). */
    @JvmStatic
    fun isEmpty(uri: Uri?): Boolean = uri == null || uri.toString().isEmpty()
}
