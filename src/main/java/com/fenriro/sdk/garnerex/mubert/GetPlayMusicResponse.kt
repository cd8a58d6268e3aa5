/*
 * Holds a nullable Data and nullable Error, both allowed absent.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GetPlayMusicResponse(
    public val `data`: Data?,
    public val error: Error?
)
