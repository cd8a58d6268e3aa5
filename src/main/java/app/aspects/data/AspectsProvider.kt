package app.aspects.data

/**
 * Gives the aspect ratios that the editor offers (AspectSettingsProvider).
 */
interface AspectsProvider {
    fun getAspectSettings(): AspectsData
}
