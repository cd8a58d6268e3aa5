package media

/** An export's result that can't be saved to the device's media; reported as a result error. */
class MediaSaveException(message: String? = null) : Exception(message)
