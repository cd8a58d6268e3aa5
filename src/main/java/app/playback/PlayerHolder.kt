package app.playback

/**
 * The video player thread's hold on the player that decodes its clips (MusicPlayer.videoSource):
 * [target] is the thread that draws each decoded frame. [kind] 4 is the only one made.
 */
class PlayerHolder(val kind: Int, val target: Any)
