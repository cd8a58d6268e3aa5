/*
 * Registers or clears the handlers for the toggle and isEnabled wakelock message channels on a
 * binary messenger. setUp builds both channels with the shared, lazily created codec. With a
 * non-null api each channel gets a WakelockMessageHandler, and with a null api both handlers are
 * removed.
 */
package unnamed

import app.util.io.BinaryMessenger
import channels.MessageChannel
import messaging.Codec
import plugin.ApiExceptionParser
import ui.prirenix.ResultSupplier

internal object WakelockPlusApi {

    /** Codec shared by both channels, created on first use. */
    val codec = lazy(ResultSupplier(9))

    /** Sets up an instance of `WakelockPlusApi` to handle messages via the [binaryMessenger]. */
    fun setUp(binaryMessenger: BinaryMessenger, api: ApiExceptionParser?) {
        val channelSuffix = ""
        run {
            val channel =
                MessageChannel(
                    binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle${channelSuffix}",
                    codec.value as Codec, null, 3)
            // The kind has to match the channel, because WakelockMessageHandler treats 0 as toggle
            // and any other value as the isEnabled query.
            if (api != null) {
                channel.setMessageHandler(WakelockMessageHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                MessageChannel(
                    binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled${channelSuffix}",
                    codec.value as Codec, null, 3)
            if (api != null) {
                channel.setMessageHandler(WakelockMessageHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
