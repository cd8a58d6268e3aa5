package uri

import android.net.Uri

/** True for http and https URIs. */
fun Uri.isNetworkUri(): Boolean = scheme == "http" || scheme == "https"

/** True for file URIs and for plain paths without a scheme (not for an empty Uri, such as Uri.EMPTY, which names none). */
fun Uri.isFileUri(): Boolean = scheme == "file" || scheme == null && !path.isNullOrEmpty()
