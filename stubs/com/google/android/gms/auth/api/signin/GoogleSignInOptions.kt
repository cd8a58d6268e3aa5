// Stand-in for Google Sign-In's options (play-services-auth; sign-in is not rebuilt): the options a
// sign-in was made with, as saved JSON. f reads them back; JSON that doesn't parse is refused.
package com.google.android.gms.auth.api.signin

import org.json.JSONException
import org.json.JSONObject

class GoogleSignInOptions private constructor(@JvmField val json: JSONObject) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun f(serialized: String?): GoogleSignInOptions? =
            if (serialized.isNullOrEmpty()) null else GoogleSignInOptions(JSONObject(serialized))
    }
}
