/*
 * Decodes a source's audio into AudioData and maps native status codes to DecodeStatus.
 * decodeAudio builds an AudioDecodeSession, runs its decoders, clears them, and then reads the
 * format and the sample buffer that the session's callbacks filled.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import app.effects.media.Rational

object AudioExtractor {
    @JvmStatic
    fun decodeAudio(
        context: Context,
        sourceUri: Uri,
        mode: AudioMode = AudioMode.NORMALIZED,
        startSec: Rational = Rational(),
        endSec: Rational = Rational(Long.MAX_VALUE, 1L)
    ): AudioData? {
        val session = AudioDecodeSession(context, sourceUri, mode, startSec, endSec)
        val decoders = session.decoders
        // Runs the decoders in order until one of them reports that it has finished
        val unfinished = decoders.withIndex().takeWhile { (index, decoder) ->
            session.currentIndex = index
            decoder.getConfig() != DecodeResult.FINISHED
        }
        // If no decoder reported FINISHED, for example a single decoder that returned FAILED,
        // there is no result.
        if (unfinished.size == decoders.size) return null
        for (decoder in decoders) {
            decoder.clear()
        }
        // The buffer's position sits after the last decoded byte; it is not flipped here.
        val decodedSamples = session.decodedSamples
        val numChannels = session.format.channelCount
        val sampleRate = session.format.sampleRate
        return AudioData(
            session.durationNanos, numChannels,
            decodedSamples, sampleRate
        )
    }

    @JvmStatic
    fun statusFromCode(code: Int): DecodeStatus {
        // Codes 0 to 3 are the only ones accepted; any other code throws.
        return when (code) {
            0 -> DecodeStatus.FINISHED
            1 -> DecodeStatus.SUCCESS
            2 -> DecodeStatus.FAILED
            3 -> DecodeStatus.RETRY_LATER
            else -> throw IllegalArgumentException("Not supported type")
        }
    }
}
