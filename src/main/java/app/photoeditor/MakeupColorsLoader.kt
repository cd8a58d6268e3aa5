/*
 * Builds the hair, lips and eyes makeup effect lists from the hairColors, lipsColors and
 * eyesColors arrays of the effects_content_config.json asset. Each loader reads and parses the
 * file on its own and turns each array entry into a PhotoEditorActionEffect. Its effectId is the
 * category prefix plus the entry id, and it carries the script call that applies the colour. A
 * file that fails to parse as a JSON object gives an empty list. The loaders share no state, so
 * they can run in any order.
 */
package app.photoeditor

import android.app.Application
import app.di.EditorCategory
import app.di.EffectCategory
import app.di.PhotoEditorActionEffect
import app.utils.getResourceId
import org.json.JSONException
import org.json.JSONObject

suspend fun PhotoEditorViewModel.loadHairColors(): List<PhotoEditorActionEffect> {
    val jsonObject = try {
        JSONObject(effectsProvider.readAssetFile("effects_content_config.json"))
    } catch (e: JSONException) {
        null
    }
    // A parse failure leaves jsonObject null, so this is null and the empty branch runs. A parsed
    // file without the hairColors key makes getJSONArray throw JSONException, which is not caught
    // here.
    val hairColorsArray = jsonObject?.getJSONArray("hairColors")
    return if (hairColorsArray != null) {
        buildList {
            for (i in 0 until hairColorsArray.length()) {
                val hairColorJsonObject = hairColorsArray.getJSONObject(i)
                // optString returns an empty string when the key is absent, so a missing id gives
                // effectId "Hair/" and the icon name "ic_hair_".
                val colorId = hairColorJsonObject.optString("id")
                var color = ""
                // The colour string is regrouped into quoted runs of four space-separated tokens.
                // For example, "0.1 0.2 0.3 1 0.4 0.5 0.6 1" becomes "'0.1 0.2 0.3 1','0.4 0.5 0.6
                // 1',". A missing colour gives one empty chunk, "'',".
                hairColorJsonObject.optString("color").split(" ").chunked(4) { it.joinToString(" ") }.forEach {
                    color += "'$it',"
                }
                // Dropping the trailing comma leaves a plain argument list, so the example above
                // yields Hair.color('0.1 0.2 0.3 1','0.4 0.5 0.6 1').
                color = color.dropLast(1)
                // The icon is the drawable named ic_hair_ plus the lowercased id, or 0 when
                // getResourceId finds none.
                add(
                    PhotoEditorActionEffect(
                        effectId = "Hair/$colorId",
                        action = EffectCategory.MAKEUP,
                        effectType = EditorCategory.HAIR,
                        name = hairColorJsonObject.optString("id"),
                        iconResId = getApplication<Application>().getResourceId("ic_hair_" + colorId.lowercase(), "drawable") ?: 0,
                        jsCallString = "Hair.color($color)"
                    )
                )
            }
        }
    } else {
        emptyList()
    }
}

/**
 * Unlike the hair loader, an entry with a non-blank shineColor becomes a shiny lipstick with five
 * script calls, and any other entry becomes a single matt call. Icons come from
 * effectsProvider.getLipsResourceId with spaces removed from the id.
 */
suspend fun PhotoEditorViewModel.loadLipsColors(): List<PhotoEditorActionEffect> {
    val jsonObject = try {
        JSONObject(effectsProvider.readAssetFile("effects_content_config.json"))
    } catch (e: JSONException) {
        null
    }
    val hairColorsArray = jsonObject?.getJSONArray("lipsColors")
    return if (hairColorsArray != null) {
        buildList {
            for (i in 0 until hairColorsArray.length()) {
                val hairColorJsonObject = hairColorsArray.getJSONObject(i)
                val colorId = hairColorJsonObject.optString("id")
                val shineColor = hairColorJsonObject.optString("shineColor")
                add(
                    if (!shineColor.isBlank()) {
                        // shineColor needs at least four space-separated values, used in order for
                        // saturation, shine intensity, shine bleeding and brightness. For example,
                        // "0.8 0.5 0.3 1.1" gives Lips.saturation(0.8) through
                        // Lips.brightness(1.1). Fewer values make the index lookups throw
                        // IndexOutOfBoundsException.
                        val colors = shineColor.split(" ")
                        PhotoEditorActionEffect(
                            effectId = "Lips/${hairColorJsonObject.optString("id")}",
                            action = EffectCategory.MAKEUP,
                            effectType = EditorCategory.LIPS,
                            name = colorId,
                            iconResId = effectsProvider.getLipsResourceId(
                                colorId.replace(" ", "")
                            ),
                            jsCallList = listOf(
                                "Lips.shiny('${hairColorJsonObject.optString("color")}')",
                                "Lips.saturation(${colors[0]})",
                                "Lips.shineIntensity(${colors[1]})",
                                "Lips.shineBleeding(${colors[2]})",
                                "Lips.brightness(${colors[3]})"
                            )
                        )
                    } else {
                        PhotoEditorActionEffect(
                            effectId = "Lips/${hairColorJsonObject.optString("id")}",
                            action = EffectCategory.MAKEUP,
                            effectType = EditorCategory.LIPS,
                            name = colorId,
                            iconResId = effectsProvider.getLipsResourceId(
                                colorId.replace(" ", "")
                            ),
                            jsCallString = "Lips.matt('${hairColorJsonObject.optString("color")}')"
                        )
                    }
                )
            }
        }
    } else {
        emptyList()
    }
}

/**
 * Each eyes entry maps to one Eyes.color call with its quoted color string. The icon is the
 * drawable named ic_eyes_ plus the lowercased id, or 0.
 */
suspend fun PhotoEditorViewModel.loadEyesColors(): List<PhotoEditorActionEffect> {
    val jsonObject = try {
        JSONObject(effectsProvider.readAssetFile("effects_content_config.json"))
    } catch (e: JSONException) {
        null
    }
    val hairColorsArray = jsonObject?.getJSONArray("eyesColors")
    return if (hairColorsArray != null) {
        buildList {
            for (i in 0 until hairColorsArray.length()) {
                val hairColorJsonObject = hairColorsArray.getJSONObject(i)
                val colorId = hairColorJsonObject.optString("id")
                add(
                    PhotoEditorActionEffect(
                        effectId = "Eyes/$colorId",
                        action = EffectCategory.MAKEUP,
                        effectType = EditorCategory.EYES,
                        name = hairColorJsonObject.optString("id"),
                        iconResId = getApplication<Application>().getResourceId("ic_eyes_" + colorId.lowercase(), "drawable") ?: 0,
                        jsCallString = "Eyes.color('${hairColorJsonObject.optString("color")}')"
                    )
                )
            }
        }
    } else {
        emptyList()
    }
}
