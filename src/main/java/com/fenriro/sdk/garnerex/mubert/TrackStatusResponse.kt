/*
 * Holds a track-status reply in which data, error or both may be null, with value-based equality
 * and a generated Moshi adapter.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class TrackStatusResponse(
    public val data: RequestTrackData?,
    public val error: Error?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackStatusResponse) return false

        val response = other

        if (data != response.data) return false
        if (error != response.error) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes data's tasks rather than data itself; a null data or error contributes 0.
        var result = data?.tasks.hashCode()
        result = 31 * result + error.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackStatusResponse(data=$data, error=$error)"
    }
}
