package audio.capture;

/**
 * One captured audio packet: the position of its first frame and its size in bytes.
 */
public final class PacketInfo {
    public final long framePosition;
    public final int size;

    public PacketInfo(long framePosition, int size) {
        this.framePosition = framePosition;
        this.size = size;
    }
}
