package offscreen.render

import android.os.Handler
import android.os.Looper

/**
 * The offscreen effect player thread's handler, made on the thread's own looper (createHandler runs after
 * Looper.prepare): work for the thread's GL context is posted to it.
 */
class PrireNixDataSource(val thread: OffscreenEffectPlayerThread) : Handler(Looper.myLooper()!!)
