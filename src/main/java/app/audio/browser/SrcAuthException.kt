package app.audio.browser

/** A source's list came back empty or could not be read: the error its screens show instead. */
class SrcAuthException : ApiException()
