/*
 * Provides small functions over a session file: selector 0 is a filter that is true for every file
 * except the stored one. Selectors 1 to 3, and all others, each drop outdated keys from a session
 * JSON object and then write it to the stored file. The single-file constructor always selects the
 * filter.
 */
package app.editor.session

import org.json.JSONObject
import java.io.File

/** Index 0 filters out [file]; the other indexes migrate the session JSON and write it to [file]. */
class JsonEditFunction1 : Function1<Any?, Any> {
    private val _arity: Int
    private val file: File

    constructor(repository: SessionFileRepository, file: File, _arity: Int) {
        this._arity = _arity
        this.file = file
    }

    constructor(file: File) {
        _arity = 0
        this.file = file
    }

    /**
     * Returns a Boolean for the filter and Unit for the JSON cases, which is why the result type
     * is Any.
     */
    override fun invoke(value: Any?): Any = when (_arity) {
        0 -> {
            val candidate = value as File
            candidate != file
        }
        1 -> {
            val rootJsonObject = value as JSONObject
            // With org.json, putting a null value removes the key, so this drops
            // "cameraRecordings".
            rootJsonObject.put("cameraRecordings", null)
            SessionFileRepository.writeJsonFile(file, rootJsonObject)
            Unit
        }
        2 -> {
            val rootJsonObject = value as JSONObject
            // Both puts remove their keys for the same reason as in case 1.
            rootJsonObject.put("autocutThemes", null)
            rootJsonObject.put("aspect", null)
            SessionFileRepository.writeJsonFile(file, rootJsonObject)
            Unit
        }
        3 -> {
            val rootJsonObject = value as JSONObject
            // Removing an absent key does nothing, so running the same step twice is harmless.
            rootJsonObject.remove("trimmer")
            SessionFileRepository.writeJsonFile(file, rootJsonObject)
            Unit
        }
        else -> {
            // Reached by every selector above 3 and by negative selectors.
            val rootJsonObject = value as JSONObject
            rootJsonObject.remove("volume")
            rootJsonObject.remove("additionalVolume")
            SessionFileRepository.writeJsonFile(file, rootJsonObject)
            Unit
        }
    }
}
