package app.decoder

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import app.common.BufferAllocator
import app.common.LayoutRunnable
import app.delegate.PrireNixState
import app.effects.media.PlayerEventListener
import app.livedata.ClippingBuilder
import app.media.ImageHeaderUtils
import app.media.helper.MediaHelper
import app.source.DataSourceProvider
import app.ui.observers.CallbackHandler
import java.util.Collections

class ExoVideoPlayer(context: Context) {
    /**
     * Volatile so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    var released: Boolean = false
    var listener: PlayerEventListener? = null

    val player: x1.t_2
    val handler: Handler
    val layoutRunnable: LayoutRunnable

    init {
        // Validates the buffer durations before the load control is built.
        x1.f_2.a("bufferForPlaybackMs", "0", 1000, 0)
        x1.f_2.a("bufferForPlaybackAfterRebufferMs", "0", 1000, 0)
        x1.f_2.a("minBufferMs", "bufferForPlaybackMs", 2000, 1000)
        x1.f_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", 2000, 1000)
        x1.f_2.a("maxBufferMs", "minBufferMs", 10000, 2000)
        val allocator = BufferAllocator(1)
        // These values must stay in step with the checks above: minBufferMs 2000, maxBufferMs
        // 10000, and 1000 ms for both playback buffers.
        val loadControl = x1.f_2(allocator, 2000, 10000, 1000, 1000, false, 0)
        val builder = x1.j_2(context)
        t1.a_2.h(!builder.s)
        builder.f = PrireNixState(3, loadControl)
        player = builder.a()
        // Bound to the main looper, so posted work runs on the UI thread whatever thread created
        // the player.
        handler = Handler(Looper.getMainLooper())
        layoutRunnable = LayoutRunnable(2, this)
    }

    fun setSource(surfaceHolder: SurfaceHolder, uri: Uri) {
        // Each call registers a new PlaybackListener on the player.
        val playerListener = PlaybackListener(this)
        player.T.a(playerListener)
        player.U1(surfaceHolder)
        player.R1(2)
        player.J1()
        // Progressive-source URIs get a custom media source with their own extractors and load
        // error policy. The return keeps them off the media-item path below.
        if (ImageHeaderUtils.needsProgressiveSource(uri)) {
            val mediaItem = q1.w_2.a(uri)
            val dataSourceFactory = DataSourceProvider(2)
            val extractorsFactory = V1.l()
            val extractorFactory = CallbackHandler(7, extractorsFactory)
            val loadErrorPolicy = MediaHelper(13)
            val drmSessionManager: C1.h_2 = C1.j_2.a
            val mediaSource = N1.b0_2(mediaItem, dataSourceFactory, extractorFactory, drmSessionManager, loadErrorPolicy, 1048576, null)
            player.N1(mediaSource)
            return
        }
        val clippingBuilder = ClippingBuilder(3)
        val subtitles = Ya.Z_2.w
        val liveBuilder = B1.t_2()
        val requestMetadata = q1.u_2.a
        val localConfiguration = q1.t_2(uri, null, null, Collections.emptyList(), subtitles, -9223372036854775807L)
        // Every other URI is handed over as a media item whose only source data is uri.
        player.m1(q1.w_2("", q1.r_2(clippingBuilder), localConfiguration, q1.s_2(liveBuilder), q1.z_2.B, requestMetadata))
    }
}
