/*
 * Carries an event name plus a JSON payload holding the effect and screen names, each returned by
 * one of the base class overrides.
 */
package analytics.events

import com.google.android.gms.internal.auth.i_2
import org.json.JSONObject

class EffectScreenEvent(
    private val name: String,
    private val effectName: String,
    private val screenName: String,
) : i_2() {

    override fun l(): String {
        return name
    }

    override fun a(): JSONObject {
        return JSONObject().apply {
            put("name", effectName)
            put("screen", screenName)
        }
    }
}
