package app.camera.effects

import app.license.Platform

/** The camera's AR effects settings: [config] reads them from the licence in force. */
class EffectsConfigProvider {
    fun config(): EffectsSettings = EffectsSettings(Platform.license().supportsFaceAR)
}

/** Whether the camera offers AR effects (masks): the licence offers face AR. */
data class EffectsSettings(val areEffectsEnabled: Boolean)
