/*
 * Bundles a thumbnail config with its video requests; the secondary constructor copies any List.
 */
package com.fenriro.sdk.ve.thumbs

data class ThumbRequestParams(
    val config: ThumbConfig,
    val videoRequestParams: ArrayList<ThumbVideoRequestParams>
) {
    constructor(config: ThumbConfig, videos: List<ThumbVideoRequestParams>) : this(config, ArrayList(videos))
}
