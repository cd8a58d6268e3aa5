package com.fenriro.sdk.ve.media

import android.media.AudioFormat.ENCODING_PCM_16BIT
import androidx.annotation.Keep

/**
 * Audio format: sample encoding, channel count and sample rate.
 */
@Keep
data class Format(val format: Int, val channelCount: Int, val sampleRate: Int) {
    companion object {
        /**
         * Fallback format: 16-bit PCM, two channels, 48000 Hz.
         */
        internal val DEFAULT = Format(ENCODING_PCM_16BIT, 2, 48000)
    }
}
