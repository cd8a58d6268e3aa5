package app.prirenix

/** A track that could not be downloaded or saved; [message] tells why. */
data class DownloadError(val message: String?) : PrireNixState()
