// Stand-in for media3's codec configuration as the app's merged code names it
// (MediaCodecAdapter.Configuration): the codec to make ([descriptor], a media3 MediaCodecInfo), its
// MediaFormat ([format]), output [surface] and [crypto], and the loudness controller ([repository]).
package popup

class PopupActionCallback(
    val descriptor: Any,
    val format: Any?,
    val surface: Any?,
    val crypto: Any?,
    val repository: Any?,
)
