/*
 * Encoder listener that counts ready encoders and keeps one volatile flag per stream; each
 * finished stream clears its own flag and wakes a thread waiting on monitor.
 */
package media.sync;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * FlagEncodeListener - clears a per-stream flag and wakes the waiting thread
 */
public final class FlagEncodeListener implements EncodeListener {
    public final Object monitor = new Object();
    public final AtomicInteger encoderCount = new AtomicInteger(0);
    public volatile boolean videoDone;
    public volatile boolean audioDone;

    @Override
    public final void setEncoderReady() {
        encoderCount.incrementAndGet();
    }

    @Override
    public final void setVideoEncoded() {
        videoDone = false;
        synchronized (monitor) {
            // Only one waiter is woken per call, so a thread waiting for both streams receives two
            // separate notifications, one per stream.
            monitor.notify();
        }
    }

    @Override
    public final void setAudioEncoded() {
        audioDone = false;
        synchronized (monitor) {
            monitor.notify();
        }
    }
}
