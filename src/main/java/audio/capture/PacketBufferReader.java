/*
 * Hands out one audio packet's bytes in pieces sized to whatever room the caller's target buffer
 * has, tracking the frame position of each piece. The constructor rewinds the buffer and checks
 * its length against the packet info. Each readInto call then copies as much as fits, advances the
 * source past it and returns a PacketInfo with that piece's starting frame position and byte
 * count.
 */
package audio.capture;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.text.Formatter;
import app.utils.LogConfig;

public final class PacketBufferReader {
    public final int bytesPerFrame;
    public final ByteBuffer buffer;
    public final int sampleRate;
    public long framePosition;

    public PacketBufferReader(ByteBuffer byteBuffer, PacketInfo packetInfo, int bytesPerFrame, int sampleRate) {
        ((Buffer)byteBuffer).rewind();
        int remaining = byteBuffer.limit() - byteBuffer.position();

        // A mismatch throws, because the frame positions handed out assume the buffer holds
        // exactly the packet.
        if (remaining != packetInfo.size) {
            throw new IllegalStateException(Formatter.buildMessage(remaining, "Byte buffer size is not match with packet info: ", " != ").append(packetInfo.size).toString());
        } else {
            this.bytesPerFrame = bytesPerFrame;
            this.sampleRate = sampleRate;
            buffer = byteBuffer;
            framePosition = packetInfo.framePosition;
        }
    }

    public final PacketInfo readInto(ByteBuffer targetBuffer) {
        long origFramePosition = framePosition;
        ByteBuffer source = buffer;
        int sourcePosition = source.position();
        int targetPosition = targetBuffer.position();
        int copied;

        // Only a partial copy advances framePosition, by the duration of the copied frames; a full
        // copy empties the source, so no later piece needs a position.
        if (source.remaining() > targetBuffer.remaining()) {
            copied = targetBuffer.remaining();
            long duration = LogConfig.framesToDuration(LogConfig.sizeToFrames(copied, bytesPerFrame), sampleRate);
            framePosition += duration;
            ByteBuffer slice = source.duplicate();
            ((Buffer)slice).position(sourcePosition).limit(sourcePosition + copied);
            ((Buffer)((Buffer)targetBuffer.put(slice)).limit(targetPosition + copied)).position(targetPosition);
        } else {
            copied = source.remaining();
            ((Buffer)((Buffer)targetBuffer.put(source)).limit(targetPosition + copied)).position(targetPosition);
        }

        ((Buffer)source).position(sourcePosition + copied);
        // The target ends with its position at the copy start and its limit at the copy end, so
        // the new bytes are ready to read.
        return new PacketInfo(origFramePosition, copied);
    }
}
