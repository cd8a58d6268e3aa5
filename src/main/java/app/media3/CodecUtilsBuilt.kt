package app.media3

/**
 * What the app's files use of CodecUtils: the kind that a Koin definition makes ([kind]). The rest of the class
 * (CodecUtils.kt) reads library members that no public API offers and stays out of the build (README).
 */
class CodecUtils(val kind: Int)
