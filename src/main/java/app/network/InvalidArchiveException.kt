package app.network

/**
 * Thrown when an archive's entries would land outside its folder, or it holds no folder of its name.
 */
class InvalidArchiveException : Exception("Invalid archive")
