package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

/**
 * Elements of channels may be of any JSON type or null; their shape is not checked when parsed.
 */
@JsonClass(generateAdapter = true)
public data class Group(
    public val name: String,
    public val groupId: Int,
    public val channels: List<Any?>
)
