package app.sdk

/**
 * How the camera picks its preview frame rate: FIXED leaves the device's default range, MODE30
 * asks for 30 fps, MAX for the range with the highest upper bound.
 */
enum class FpsMode {
    FIXED,
    MODE30,
    MAX,
}
