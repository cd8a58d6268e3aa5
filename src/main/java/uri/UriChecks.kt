package uri

import android.net.Uri

/** True for http and https URIs. */
fun Uri.isNetworkUri(): Boolean = scheme == "http" || scheme == "https"

/** True for file URIs and for plain paths without a scheme. */
fun Uri.isFileUri(): Boolean = scheme == null || scheme == "file"
