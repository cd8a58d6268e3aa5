package app.sdk

import android.content.Context
import app.hardware.AppSettings
import app.pip.PipController

/**
 * Holds the camera manager of the camera screen: made on first [get], dropped when the screen's
 * view model is cleared. [resources] are the things made for it that go with it.
 */
class SdkManagerProvider(
    val context: Context,
    val appSettings: AppSettings,
    val pipController: PipController,
) {
    var sdkManagerInstance: SdkManager? = null
    val resources = ArrayList<AutoCloseable>()

    fun get(): SdkManager =
        sdkManagerInstance ?: SdkManager(context, appSettings.createPlayer(), pipController).also { sdkManagerInstance = it }
}
