/*
 * Packages a slideshow-creation event as the constant name "create_slideshow" from a() plus a
 * one-entry parameter map from build(), keyed "screen".
 */
package app.analytics

import com.google.android.gms.internal.measurement.z1_2

data class CreateSlideshowEvent(val screen: String) : z1_2() {

    override fun a(): String {
        return "create_slideshow"
    }

    override fun build(): Map<String, Any> {
        return mapOf("screen" to screen)
    }

    override fun toString(): String {
        return "CreateSlideshow(screen=$screen)"
    }
}
