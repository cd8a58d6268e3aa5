package app.media7;

import app.hardware.BufferPool;
import app.hardware.ListenerRegistry;

/**
 * Holds the single buffer pool shared across the process; not meant to be instantiated.
 */
public abstract class SharedPool {
	public static final BufferPool pool;

	static {
		// Reading the registry makes sure its class is initialised first
		final ListenerRegistry instance = ListenerRegistry.INSTANCE;
		pool = new BufferPool(5000);
	}
}
