package app.util2;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Thread that calls the owner's {@link EffectQueryCallable#onTimeout()} if the latch is not counted down in time. */
public final class TimeoutWatchdog extends Thread {
	public final WeakReference<EffectQueryCallable> ownerRef;
	public final long timeoutMs;
	public final CountDownLatch latch;
	public boolean timedOut;

	/**
	 * Starts the thread immediately, so the wait begins during construction.
	 */
	public TimeoutWatchdog(EffectQueryCallable owner, long timeoutMs) {
		// Weak so the watchdog does not keep the owner alive. If the owner is collected, no
		// callback runs and timedOut stays false.
		this.ownerRef = new WeakReference<>(owner);
		this.timeoutMs = timeoutMs;
		// A single countDown before the timeout cancels the callback.
		this.latch = new CountDownLatch(1);
		this.timedOut = false;
		this.start();
	}

	@Override
	public void run() {
		WeakReference<EffectQueryCallable> ownerRef = this.ownerRef;
		try {
			boolean completed = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
			if (!completed) {
				// Latch was not counted down in time
				EffectQueryCallable owner = ownerRef.get();
				if (owner != null) {
					owner.onTimeout();
					timedOut = true;
				}
			}
		} catch (InterruptedException e) {
			// An interrupt is handled the same way as a timeout.
			EffectQueryCallable owner = ownerRef.get();
			if (owner != null) {
				owner.onTimeout();
				timedOut = true;
			}
		}
	}
}
