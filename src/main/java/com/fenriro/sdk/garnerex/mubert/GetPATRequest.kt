/*
 * Request and response bodies for the GetServiceAccess method: params carry customId, license and
 * token, and the response holds nullable data with a pat and a nullable error.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

class GetPATRequest {

    @JsonClass(generateAdapter = true)
    class RequestPATParams(
        val customId: String,
        val license: String,
        val token: String
    )

    @JsonClass(generateAdapter = true)
    data class GetPatRequestParams(
        val method: String = "GetServiceAccess",
        val params: RequestPATParams
    )

    /**
     * Data here resolves to the nested class below, not the package-level Data.
     */
    @JsonClass(generateAdapter = true)
    data class GetPatResponse(
        val data: Data?,
        val error: Error?
    )

    @JsonClass(generateAdapter = true)
    data class Data(
        val code: String,
        val text: String,
        val pat: String
    )

}
