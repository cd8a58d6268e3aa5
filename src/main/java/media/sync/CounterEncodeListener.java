/*
 * Encoder listener that counts ready encoders and, on a finished video stream, clears videoDone
 * and wakes one thread waiting on monitor; audio completion is ignored.
 */
package media.sync;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * CounterEncodeListener - video-only encoder sync
 */
public final class CounterEncodeListener implements EncodeListener {
    public final Object monitor = new Object();
    public final AtomicInteger encoderCount = new AtomicInteger(0);
    public volatile boolean videoDone;

    @Override
    public final void setEncoderReady() {
        encoderCount.incrementAndGet();
    }

    @Override
    public final void setVideoEncoded() {
        videoDone = false;
        synchronized (monitor) {
            // notify() wakes only one waiter, which must wait while synchronized on monitor;
            // videoDone is volatile, so the waiter sees the write made before the notify.
            monitor.notify();
        }
    }

    @Override
    public final void setAudioEncoded() {
        // No-op in counter variant
    }
}
