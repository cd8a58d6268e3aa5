package app.editor5

/** A picked file can't be imported: its format is not supported. */
class ImportUnsupportedException(message: String? = null) : Exception(message)
