/*
 * Extracts a bare host from a URL string, giving null unless the protocol starts with http, the
 * host has only letters, digits, dots and hyphens, and any path uses only unreserved characters
 * and slashes.
 */
package app.util4

import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

val HOST_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9.-]+\$")
val PATH_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9-._~/]+\$")

fun String.extractHost(): String? = try {
    val url = URL(this.trim())
    val host = url.host
    val path = url.path
    val protocol = url.protocol
    if (protocol == null || !protocol.startsWith("http") || !HOST_PATTERN.matcher(host).matches() || (path.isNotBlank() && !PATH_PATTERN.matcher(path).matches())) {
        null
    } else {
        host.removePrefix("www.").ifEmpty { null }
    }
} catch (ex: MalformedURLException) {
    null
}

fun String.startsWithIgnoreCase(query: CharSequence): Boolean = startsWith(query, true)
