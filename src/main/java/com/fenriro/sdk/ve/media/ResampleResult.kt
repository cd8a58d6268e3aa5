/*
 * Kept data holder for one resampled buffer: its index, sample bytes, sample count and a delay in
 * seconds given as numerator over denominator.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.Keep
import java.nio.ByteBuffer

@Keep
data class ResampleResult(
    val dataIndex: Int,
    val samples: ByteBuffer,
    val sampleCount: Int,
    val delaySecNum: Long,
    val delaySecDen: Long
)
