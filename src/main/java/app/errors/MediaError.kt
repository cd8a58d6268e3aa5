package app.errors

/** None of the sources given to the editor could be used. */
class MediaError : Exception("No usable media among the sources")
