package app.media3

/**
 * The result of checking a media file before it is used.
 */
enum class FileStatus {
    VALID_FILE,
    INVALID_FILE,
    BROKEN_FILE,
    FILE_NOT_FOUND,
    UNSUPPORTED_FORMAT,
    RESTRICTION_FAILED;

    companion object {
        /** The gallery's name for [VALID_FILE], the one state every validator answers for a usable file. */
        val SUCCESS = VALID_FILE
    }
}
