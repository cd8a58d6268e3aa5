package effects

import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import org.json.JSONObject

/** The session JSON of an overlay effect's place on the frame, one key per field. */
object CoordinatesParamsJson {
    @JvmStatic
    fun toJson(params: ObjectEffectCoordinatesParams): JSONObject = JSONObject()
        .put("x", params.x.toDouble())
        .put("y", params.y.toDouble())
        .put("width", params.width.toDouble())
        .put("height", params.height.toDouble())
        .put("scale", params.scale.toDouble())
        .put("rotation", params.rotation.toDouble())

    @JvmStatic
    fun fromJson(json: JSONObject): ObjectEffectCoordinatesParams = ObjectEffectCoordinatesParams(
        json.getDouble("x").toFloat(),
        json.getDouble("y").toFloat(),
        json.getDouble("width").toFloat(),
        json.getDouble("height").toFloat(),
        json.getDouble("scale").toFloat(),
        json.getDouble("rotation").toFloat()
    )
}
