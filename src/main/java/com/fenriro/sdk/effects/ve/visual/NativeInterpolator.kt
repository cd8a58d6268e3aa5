/*
 * Exposes six native easing functions by loading the native-ve-effects-sdk library once, when the
 * object is first used. Each public method turns params into its packed ByteBuffer, passes time,
 * start and finish unchanged to the matching external function and returns its float.
 */
package com.fenriro.sdk.effects.ve.visual

import com.fenriro.sdk.core.effects.ApiExceptionParser
import java.nio.ByteBuffer

// Wrappers around the easing functions of the native library
internal object NativeInterpolator {
    /**
     * If the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
     * object's initialization fails, so later calls fail too.
     */
    init {
        System.loadLibrary("native-ve-effects-sdk")
    }

    /**
     * The private external function and the public overload share a name and are told apart by the
     * first parameter's type, ByteBuffer or ApiExceptionParser; the native symbol is bound only to
     * the external one.
     */
    private external fun animatedFloatQuadEaseInOut(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatQuadEaseInOut(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatQuadEaseInOut(params.packed, time, start, finish)
    }
    private external fun animatedFloatSineEaseIn(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatSineEaseIn(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatSineEaseIn(params.packed, time, start, finish)
    }
    private external fun animatedFloatSineEaseOut(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatSineEaseOut(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatSineEaseOut(params.packed, time, start, finish)
    }
    private external fun animatedFloatExpoEaseInOut(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatExpoEaseInOut(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatExpoEaseInOut(params.packed, time, start, finish)
    }
    private external fun animatedFloatExpoEaseIn(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatExpoEaseIn(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatExpoEaseIn(params.packed, time, start, finish)
    }
    private external fun animatedFloatLinearEaseInOut(params: ByteBuffer, time: Float, start: Float, finish: Float): Float
    fun animatedFloatLinearEaseInOut(params: ApiExceptionParser, time: Float, start: Float, finish: Float): Float {
        return animatedFloatLinearEaseInOut(params.packed, time, start, finish)
    }
}
