/*
 * Fixed-length buffer that also carries a mutable timestamp.
 */
package buffer.timed;

import buffer.base.BaseBuffer;

public final class TimedBuffer extends BaseBuffer {
    public long timestamp;

    public TimedBuffer(int length) {
        super(length);
    }
}
