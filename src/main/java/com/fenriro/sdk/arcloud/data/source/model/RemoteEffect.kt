/*
 * Effect entry read from JSON by RemoteEffectJsonAdapter; only arType may be null.
 */
package com.fenriro.sdk.arcloud.data.source.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteEffect(
    val url: String,
    val preview: String,
    val eTag: String,
    val arType: String?,
)
