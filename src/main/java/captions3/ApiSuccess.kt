/*
 * Successful captions api result; toString prints only Success, hiding the response.
 */
package captions3

import com.fenriro.sdk.veui.data.captions.CaptionsApiResponse

internal data class ApiSuccess(val response: CaptionsApiResponse) : ApiResult() {
    override fun toString() = "Success"
}
