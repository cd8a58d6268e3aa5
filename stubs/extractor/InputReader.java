// Stand-in for the extractor input of a media library copy merged into the app (the shape of
// media3's ExtractorInput under the merged names): reads, skips and peeks ahead in a byte stream.
package extractor;

public interface InputReader {
    int read(byte[] buffer, int offset, int length);

    void readFully(byte[] buffer, int offset, int length);

    boolean readFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    int skip(int length);

    void skipFully(int length);

    int peek(byte[] buffer, int offset, int length);

    void peekFully(byte[] buffer, int offset, int length);

    boolean peekFullyOrEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    void advancePeekPosition(int length);

    boolean advancePeekPositionOrEnd(int length, boolean allowEndOfInput);

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    long getLength();
}
