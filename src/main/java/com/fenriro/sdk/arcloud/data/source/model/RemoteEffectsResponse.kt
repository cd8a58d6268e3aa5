/*
 * Top-level JSON object holding the effect list under the "effects" key.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteEffectsResponse(
    val effects: List<RemoteEffect>,
)
