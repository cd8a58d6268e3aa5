/*
 * JSON object pairing a method name, defaulting to GetPlayMusic, with BaseParams.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class GetPlayMusicRequestParams(
    public val method: String = "GetPlayMusic",
    public val params: BaseParams
)
