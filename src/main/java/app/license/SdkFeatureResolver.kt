package app.license

/**
 * The SDK's features as the licence in force grants them. The licence's token carries no grant to
 * drop the providers' logo, so [SdkFeatures.isNoLogo] is false: the logo stays.
 */
object SdkFeatureResolver {
    fun get(): SdkFeatures = SdkFeatures(isNoLogo = false)
}

/** What the licence grants beyond its own flags: [isNoLogo], the music providers' logo left out. */
data class SdkFeatures(val isNoLogo: Boolean)
