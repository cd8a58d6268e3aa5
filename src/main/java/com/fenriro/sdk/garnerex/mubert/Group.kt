/*
 * Holds a named group with an integer groupId and its list of Channel entries.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Group(
    public val name: String,
    public val groupId: Int,
    public val channels: List<Channel>
)
