/*
 * Builds a new FFmpegGifDecoder for each Uri, sharing this factory's context and
 * MemoryCacheTrimmer.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import app.effects.model2.GifDecoder

class GifDecoderFactory(
    private val context: Context,
    private val cache: MemoryCacheTrimmer,
) {

    fun createDecoder(uri: Uri): GifDecoder {
        return FFmpegGifDecoder(context, uri, cache)
    }
}
