package app.license

/**
 * Feature flags read from a license token by LicenseParser.parse. Each flag is false when its key
 * is absent. The exceptions are isPlatformSupported, which is true without a platform list, and
 * maxFaces, which defaults to 1.
 */
data class License(

    // Stats collection
    @SuppressWarnings("WeakerAccess") val collectStats: Boolean,
    @SuppressWarnings("WeakerAccess") val collectVEAnalytics: Boolean,
    // Time bomb
    val timeBombInfo: TimeBombInfo?,
    // Faces
    val supportsFaceAR: Boolean,
    val maxFaces: Int,
    // Effects
    @SuppressWarnings("WeakerAccess") val postProcessingEffects: Set<Long>,
    // AR Cloud
    val arCloudUrl: String?,
    // PiP
    val supportsPip: Boolean,
    // Platform
    val isPlatformSupported: Boolean,
    // Full HD
    val supportsFHD: Boolean,
    // Background
    val supportsBgSeparation: Boolean,
    // VE SDK
    val supportsVeSdk: Boolean,
    // Playback API
    val supportsPlaybackApi: Boolean,
    // Export API
    val supportsExportApi: Boolean,
    // Closed Captions
    val supportsClosedCaptions: Boolean,
    // AutoCut
    val supportsAutoCut: Boolean,
    // ZalvaZa license
    val supportsZalvaza: Boolean,
    // Photo Editor
    val supportsPhotoEditor: Boolean,
    val faceARonlyForPhotoEditor: Boolean,
    val supportsFeedFM: Boolean,
    val supportsTemplates: Boolean,
    val supportsWeatherman: Boolean,
    val supportsDrawing: Boolean
) {
    /** The key of the SDK's services (video editor, face AR, analytics): the licence's own token grants them all. */
    val veApiKey: String? get() = token
    val faceArApiKey: String get() = token
    val analyticsApiKey: String get() = token

    /** Whether the licence grants every effect of the SDK (the "*" form), custom ones too. */
    val allEffectsAvailable: Boolean
        get() = postProcessingEffects.containsAll(LicenseParser.defaultEffectIds)

    /** The licence in force and what a licence check in progress holds: its token, checker and callback. */
    companion object {
        /** The licence in force, as [Platform] grants it. */
        fun currentInfo(): License = Platform.license()

        var cachedState: License? = null
        var checker: Any? = null
        var token: String = ""
        var callback: Cancellable? = null
    }
}
