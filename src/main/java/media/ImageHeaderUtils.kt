package media

import android.net.Uri

object ImageHeaderUtils {
    /** True for any Uri that names something, false for [Uri.EMPTY]. */
    @JvmStatic
    fun isValidUri(uri: Uri): Boolean = uri != Uri.EMPTY
}
