package timeline

/** What the V2 timeline is doing with its clips: TRIM_VIDEO while one clip's range is trimmed. */
enum class RecordMode {
    TRIM_VIDEO,
}
