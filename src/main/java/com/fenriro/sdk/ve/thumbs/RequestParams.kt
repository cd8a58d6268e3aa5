/*
 * Collector message that carries one ThumbRequestParams.
 */
package com.fenriro.sdk.ve.thumbs

internal data class RequestParams(
    val params: ThumbRequestParams
) : ThumbCollectorMessage()
