/*
 * Pairs an export's outcome, a Kotlin Result of any value, with the video info it concerns,
 * compared by value.
 */
package export

import app.parcel.VideoInfo

class ExportResultData(
    val result: Result<Any>,
    val info: VideoInfo,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExportResultData) return false

        if (result != other.result) return false
        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        // Named result1 so it does not shadow the result property that seeds it.
        var result1 = result.hashCode()
        result1 = 31 * result1 + info.hashCode()
        return result1
    }

    override fun toString(): String =
        "ExportResultData(result=$result, info=$info)"
}
