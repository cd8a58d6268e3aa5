package eventmodels

import app.track.EntryPoint
import com.google.android.gms.internal.measurement.z1_2

/** The analytics event of the video editor's start: the [entryPoint] it was opened at. */
data class EntryPointEvent(val entryPoint: EntryPoint) : z1_2() {

    override fun a(): String = "entry_point"

    override fun build(): Map<String, Any> = mapOf("entry_point" to entryPoint.name)
}
