package app.analytics

import com.google.android.gms.internal.measurement.z1_2

/** The analytics event of a template picked in the templates list, with the template's name. */
data class TemplateSelected(val name: String) : z1_2() {

    override fun a(): String = "template_selected"

    override fun build(): Map<String, Any> = mapOf("name" to name)
}
