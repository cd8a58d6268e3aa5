/*
 * Paces rendering off Choreographer frame callbacks. Once posted from a Looper thread, each frame
 * callback checks whether a full interval has passed since the last accepted frame. If it has, the
 * task goes to the render thread as message 2, or runs inline when there is no render thread. The
 * callback then re-posts itself.
 */
package player;

import android.os.Looper;
import android.view.Choreographer;

import looper.LooperHandler;
import render.looper.LooperThread;
import utils.ArrayUtils;

public final class FrameThrottle implements Choreographer.FrameCallback {
    public long lastFrameTimeNs;
    public final long frameIntervalNs;
    public final LooperThread renderThread;
    public final RenderTask task;

    public FrameThrottle(int i, LooperThread renderThread, RenderTask renderTask) {
        // Integer division: 33 frames per second gives 1000000000 / 33 = 30303030 ns, and zero
        // throws ArithmeticException.
        this.frameIntervalNs = (long) (1000000000 / i);
        this.renderThread = renderThread;
        this.task = renderTask;
    }

    public final void postNextFrame() {
        if (Looper.myLooper() != null) {
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            ArrayUtils.reportError("Caller thread must have a Looper to register frame callback");
        }
    }

    @Override
    public final void doFrame(long j) {
        long j2 = this.lastFrameTimeNs;
        RenderTask task = this.task;
        // Frames arriving sooner than the interval are skipped.
        if (j - j2 >= this.frameIntervalNs) {
            this.lastFrameTimeNs = j;
            LooperThread renderThread = this.renderThread;
            if (renderThread != null) {
                LooperHandler handler = (LooperHandler) renderThread.handler;
                handler.getClass();
                // Drops any render message not yet handled, so at most one stays queued when the
                // render thread falls behind.
                handler.removeMessages(2);
                handler.sendMessage(handler.obtainMessage(2, task));
            } else {
                task.run();
            }
        }
        // Choreographer callbacks fire once, so every frame re-posts this one, whether it was
        // skipped or not.
        postNextFrame();
    }
}
