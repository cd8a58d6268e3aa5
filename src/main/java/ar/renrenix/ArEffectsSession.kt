/*
 * Keeps the given FarResourceManager for a session, alongside an initially empty list of untyped
 * entries.
 */
package ar.renrenix

import assets.ArEffectsAssetsManager

import java.util.ArrayList

class ArEffectsSession(
    resourceManager: FarResourceManager,
    assetsManager: ArEffectsAssetsManager
) {

    val resourceManager: FarResourceManager
    val entries = ArrayList<Any>()

    init {
        this.resourceManager = resourceManager
    }
}
