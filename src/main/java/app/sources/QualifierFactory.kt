package app.sources

import app.editor.session.SerializableVideoSource
import com.google.android.gms.internal.measurement.z1_2
import org.json.JSONArray

/** Reads the saved video sources of the session file (the form the trimmer session writes). */
object QualifierFactory {
    fun parseSources(array: JSONArray): List<SerializableVideoSource> =
        (0 until array.length()).map { z1_2.f(array.getJSONObject(it)) }
}
