/*
 * Builds a JSON object that puts the masks list into an array under masks, and reports the name
 * export_video.
 */
package export

import com.google.android.gms.internal.auth.i_2
import org.json.JSONArray
import org.json.JSONObject

class ExportVideoRequest(private val masks: List<Any?>) : i_2() {

    override fun a(): JSONObject {
        val json = JSONObject()

        json.put("masks", JSONArray(masks))

        return json
    }

    override fun l(): String {
        return "export_video"
    }
}
