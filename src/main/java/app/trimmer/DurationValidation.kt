package app.trimmer

/**
 * How the clips' total duration compares with the trimmer's allowed range.
 */
enum class DurationValidation {
    VALID,
    NOT_ENOUGH,
    OUT_OF_RANGE,
}
