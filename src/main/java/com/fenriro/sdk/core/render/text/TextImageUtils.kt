/*
 * Renders UTF-8 text into an RGBA pixel buffer supplied by the caller, using a native library that
 * loads when the object is first used. makeTextTexture checks the buffers, fills in a default
 * stride, turns the two enums into ints and returns the native call's result.
 */
package com.fenriro.sdk.core.render.text

import app.gallery.host.TextAlignment
import java.nio.Buffer
import java.nio.ByteBuffer
import text.style.TextDirection

internal object TextImageUtils {

    init {
        System.loadLibrary("imutils")
    }

    private external fun nativeMakeTextTexture(
        fontData: Buffer,
        utf8Text: String,
        pixelsData: Buffer,
        pixelsWidth: Int,
        pixelsHeight: Int,
        pixelsStride: Int,
        textAlignment: Int,
        textDirection: Int
    ): Int

    fun makeTextTexture(
        fontData: Buffer,
        utf8Text: String,
        pixelsData: ByteBuffer,
        pixelsWidth: Int,
        pixelsHeight: Int,
        pixelsStride: Int,
        textAlignment: TextAlignment,
        textDirection: TextDirection
    ): Int {
        assert(fontData.isDirect)
        assert(pixelsData.isDirect)
        // Four bytes per pixel, so a 100 by 50 texture needs at least 20000 bytes.
        assert(pixelsData.capacity() >= pixelsHeight * pixelsWidth * 4) // RGBA from pixelsData
        // A stride of 0 means the rows are tightly packed, so the stride falls back to the width
        // in pixels.
        val stride = if (pixelsStride == 0) pixelsWidth else pixelsStride
        // The alignment ordinal is shifted down by one, so the first TextAlignment constant
        // reaches native code as -1. The direction passes its ordinal unchanged.
        return nativeMakeTextTexture(
            fontData = fontData,
            utf8Text = utf8Text,
            pixelsData = pixelsData,
            pixelsWidth = pixelsWidth,
            pixelsHeight = pixelsHeight,
            pixelsStride = stride,
            textAlignment = textAlignment.ordinal - 1,
            textDirection = textDirection.ordinal
        )
    }
}
