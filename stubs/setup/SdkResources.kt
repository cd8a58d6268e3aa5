// Stand-in for a shortened SDK class: the folders of the SDK's resources, set once by the first
// player that sets the SDK up (null until then).
package setup

object SdkResources {
    @JvmField
    var paths: MutableList<String>? = null
}
