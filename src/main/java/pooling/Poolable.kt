package pooling

/**
 * An object that a pool keeps for reuse.
 */
interface Poolable
