// Stand-in for media3's codec adapter factory as the app's merged code names it
// (MediaCodecAdapter.Factory): makes, configures and starts a codec for a configuration.
package codec

import popup.PopupActionCallback

interface ActionClickListener {
    fun configureCodec(configuration: PopupActionCallback): ArEffectClickListener
}
