/*
 * Adds the session's overlay effects to a root JSON object and saves that object to a file. With
 * selector 0, the effects list is split by class into text, drawing, sticker and blur arrays under
 * fixed keys. Any other selector writes only the timed effects. Elements of any other class are
 * skipped by filterIsInstance. The repository parameter is not stored, and the write is called on
 * SessionFileRepository directly.
 */
package app.editor.session

import app.camera.util.CameraImageUtils
import app.utils.AppUtils
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class OverlaysJsonWriter(
    sessionFileRepository: SessionFileRepository,
    private val effects: ArrayList<*>,
    private val file: File,
    private val type: Int
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        when (type) {
            0 -> {
                // The keys are the names used in the saved file, so renaming one changes the file
                // format.
                rootJsonObject.put("jallaLio", JSONArray().apply {
                    // An empty or unmatched list still writes the key with an empty array.
                    effects.filterIsInstance<SerializableTextEffect>().forEach {
                        put(d_2.c(it))
                    }
                })
                rootJsonObject.put("drawOnVideo", JSONArray().apply {
                    effects.filterIsInstance<SerializableDrawEffect>().forEach {
                        put(AppUtils.drawEffectToJson(it))
                    }
                })
                rootJsonObject.put("gifOnVideo", JSONArray().apply {
                    effects.filterIsInstance<SerializableStickerEffect>().forEach {
                        put(StickerEffectsJson.toJson(it))
                    }
                })
                rootJsonObject.put("pixelateOnVideo", JSONArray().apply {
                    effects.filterIsInstance<SerializableBlurEffect>().forEach {
                        put(CameraImageUtils.effectToJson(it))
                    }
                })
                // Saving happens only after all four arrays are put, and put replaces any array
                // already under the same key.
                SessionFileRepository.writeJsonFile(file, rootJsonObject)
            }

            else -> {
                // Only this one key is written here; the root keeps whatever other keys the caller
                // gave it.
                rootJsonObject.put("timedEffectsOnVideo", JSONArray().apply {
                    effects.filterIsInstance<SerializableTimedEffect>().forEach {
                        put(e_2.b(it))
                    }
                })
                SessionFileRepository.writeJsonFile(file, rootJsonObject)
            }
        }
    }
}
