package app.utils

import android.content.Context

/** The id of the resource [name] of [type] in this app's package, or null when there is none. */
fun Context.getResourceId(name: String, type: String): Int? =
    resources.getIdentifier(name, type, packageName).takeIf { it != 0 }
