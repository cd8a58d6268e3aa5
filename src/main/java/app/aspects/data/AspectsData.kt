package app.aspects.data

import com.fenriro.sdk.ve.data.aspect.AspectSettings

/**
 * @property allAspects is the list of aspects
 * @property default is default aspect chosen for state
 *
 */
data class AspectsData(
    val allAspects: List<AspectSettings>,
    val default: AspectSettings
)
