package buffer.base;

/**
 * A reusable buffer of a fixed number of bytes.
 */
public class BaseBuffer {

    public final byte[] data;

    public BaseBuffer(int length) {
        this.data = new byte[length];
    }
}
