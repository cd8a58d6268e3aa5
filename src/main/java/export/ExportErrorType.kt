package export

/** Why an export failed; ExportError parcels it by name. */
enum class ExportErrorType {
    UNKNOWN,
    CODEC_ERROR,
    EXPORT_RESULT_ERROR,
    FFMPEG_ERROR,
    PREVIEW_ERROR,
}
