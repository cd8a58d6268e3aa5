package com.fenriro.sdk.core.effects

import java.nio.ByteBuffer

/**
 * Parameters of an animated value (its easing curve), packed in a direct buffer for the native
 * interpolation functions.
 */
class ApiExceptionParser(val packed: ByteBuffer)
