package com.fenriro.sdk.arcloud.data.source.model

import androidx.annotation.Keep

@Keep
data class ArEffect(
    var id: Int = 0,
    /**
     * Effect name
     */
    var name: String = "",
    /**
     * Effect location
     */
    var uri: String = "",
    /**
     * Effect preview location
     */
    var preview: String? = null,
    /**
     * ETag of this effect version
     */
    var eTag: String? = null,
    var isDefault: Boolean = false,
    var typeId: Int = 1001,
    var arType: String = "",
) {

    /**
     * Returns true if the effect name contains "BeautyBGE", ignoring case.
     */
    fun isGreenScreenOrWeatherman() = name.contains("BeautyBGE", true)
}
