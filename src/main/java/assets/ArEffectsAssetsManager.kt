package assets

/**
 * Provides the AR effects that ship in the app's assets to an effects session.
 */
interface ArEffectsAssetsManager
