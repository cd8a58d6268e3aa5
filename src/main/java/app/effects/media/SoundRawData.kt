/*
 * Holds decoded audio as a sample rate, channel count and sample list, and can travel in a Parcel.
 * resample() turns a time window of it into averaged amplitudes for drawing a wave. Parceling
 * writes each sample as a 16-bit value, and CREATOR reads the fields back in the same order as
 * Short samples.
 */
package app.effects.media

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import app.utils.LogConfig
import app.util4.SdkLog

class SoundRawData(val sampleRate: Int, val channelCount: Int, val samples: List<Number>) :
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sampleRate)
        dest.writeInt(channelCount)
        dest.writeInt(samples.size)
        // Each Number is narrowed to Short before writing, so samples outside the 16-bit range
        // wrap.
        for (sample in samples) {
            dest.writeInt(sample.toShort().toInt())
        }
    }

    /**
     * Maps the window from offset to offset+duration onto sample indices, scaled by the longer
     * duration. It averages absolute values in blocks of about (end-start)/avg samples.
     */
    // The wave's sample count as the number of blocks.
    fun resample(blocks: Int, duration: Long, audioDuration: Long, offset: Long): List<Float> =
        resample(blocks.toFloat(), duration, audioDuration, offset)

    /**
     * Trace: 1000 samples, audioDuration 10000, duration 5000, offset 2000 and avg 10 give
     * startInd 200, endInd 700 and step 50. The inclusive 501 indices then give ten block averages
     * plus one final single-sample average.
     */
    fun resample(avg: Float, duration: Long, audioDuration: Long, offset: Long): List<Float> {
        val audioDurationResample = max(duration, audioDuration)
        // Both durations are zero, so there is nothing to divide by, and the window cannot be
        // mapped.
        if (audioDurationResample == 0L) {
            Log.w("SoundRawData", "Cannot resample: max duration 0", null)
            if (LogConfig.logger != null) {
                SdkLog.log("SoundRawData", "Cannot resample: max duration 0")
            }
            return emptyList()
        }
        val numSamples = samples.size.toDouble()
        // Both ends are clamped to the last index. With no samples both become -1, and the
        // equality check below returns an empty list.
        val startInd =
            min((offset / audioDurationResample.toFloat() * numSamples).toInt(), samples.lastIndex)
        val endInd = min(
            ((offset + duration) / audioDurationResample.toFloat() * numSamples).toInt(),
            samples.lastIndex
        )
        val debugMessage = """
                Resample indexes [$startInd..$endInd], samples = $numSamples, blocks = $avg
                Durations: total audio = $audioDuration, play = $duration, offset = $offset
            """.trimIndent()
        if (startInd == endInd)
            return emptyList()
        val newSamples = mutableListOf<Float>()

        // If avg exceeds the index span, step is 0, no block closes inside the loop, and the whole
        // window comes out as one average.
        val step = ((endInd - startInd) / avg).toInt()
        var passedIndices = 0
        var sum = 0L
        for (i in startInd..endInd) {
            val value = samples[i].toShort()
            sum += abs(value.toInt())
            passedIndices++
            if (passedIndices == step) {
                newSamples.add(sum / passedIndices.toFloat())
                passedIndices = 0
                sum = 0
            }
        }
        // Averages the leftover samples that did not fill a whole block.
        if (passedIndices != 0)
            newSamples.add(sum / passedIndices.toFloat())

        return newSamples
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundRawData) return false

        if (sampleRate != other.sampleRate) return false
        if (channelCount != other.channelCount) return false
        if (samples != other.samples) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sampleRate
        result = 31 * result + channelCount
        // Hashes the samples as shorts, the same width they have after parceling.
        result = 31 * result + samples.map(Number::toShort).toShortArray().contentHashCode()
        return result
    }

    override fun toString(): String {
        val size = samples.size
        return "Sample rate: $sampleRate," +
                " Number of channels: $channelCount" +
                " Data size: $size"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SoundRawData> = object : Parcelable.Creator<SoundRawData> {
            override fun createFromParcel(source: Parcel): SoundRawData {
                val sampleRate = source.readInt()
                val channelCount = source.readInt()
                val size = source.readInt()
                // Reads size ints and narrows each to Short, matching the write order of rate,
                // channels, size, samples.
                val samples = List<Number>(size) { source.readInt().toShort() }
                return SoundRawData(sampleRate, channelCount, samples)
            }

            override fun newArray(size: Int): Array<SoundRawData?> = arrayOfNulls(size)
        }
    }
}
